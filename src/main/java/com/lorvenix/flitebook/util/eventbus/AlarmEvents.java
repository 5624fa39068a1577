/*
 * Three empty marker classes; each carries its signal by type alone and holds no data.
 */
package com.lorvenix.flitebook.util.eventbus;

public class AlarmEvents {
    public static class UpdateUI {}

    public static class Stop {}

    public static class Snooze {}
}
