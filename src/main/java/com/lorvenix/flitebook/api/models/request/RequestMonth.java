/*
 * Selects which month, relative to now, a roster request covers.
 */
package com.lorvenix.flitebook.api.models.request;

public enum RequestMonth {
    PREVIOUS,
    CURRENT,
    NEXT
}
