package app.privavio.maps;

import android.content.Context;
import android.widget.TextView;

/** The text view that ImageHelper renders a price into, with its glow */
final class ShadowTextView extends TextView {
	ShadowTextView(Context context) {
		super(context);
	}
}
