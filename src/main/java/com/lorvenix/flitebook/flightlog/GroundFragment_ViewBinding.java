/*
 * Butter Knife binding for GroundFragment: after the base class bindings, it looks up the
 * description text view and its card in the inflated layout and assigns them. unbind nulls them
 * again and then calls the base unbind.
 */
package com.lorvenix.flitebook.flightlog;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class GroundFragment_ViewBinding extends FlightlogDetailBaseFragment_ViewBinding {
	private GroundFragment target;

	@UiThread
	public GroundFragment_ViewBinding(GroundFragment target, View source) {
		super(target, source);

		this.target = target;

		// A required lookup fails at bind time if the id is missing or of another type, rather
		// than leaving the field null.
		target.tvDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'tvDescription'", TextView.class);
		target.vDescriptionCard = Utils.findRequiredView(source, R.id.description_card, "field 'vDescriptionCard'");
	}

	@Override
	public void unbind() {
		GroundFragment target = this.target;
		// A second unbind is rejected, because target is cleared on the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvDescription = null;
		target.vDescriptionCard = null;

		super.unbind();
	}
}
