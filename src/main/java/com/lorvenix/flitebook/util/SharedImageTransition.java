package com.lorvenix.flitebook.util;

import android.support.transition.ChangeBounds;
import android.support.transition.ChangeImageTransform;
import android.support.transition.ChangeTransform;
import android.support.transition.TransitionSet;

/**
 * Shared-element transition for a picture (and the views beside it) moving from a list row into
 * a detail screen: position, size, transformation and the image's scaling change together.
 */
public class SharedImageTransition extends TransitionSet {

    public SharedImageTransition() {
        setOrdering(ORDERING_TOGETHER);
        addTransition(new ChangeBounds())
                .addTransition(new ChangeTransform())
                .addTransition(new ChangeImageTransform());
    }
}
