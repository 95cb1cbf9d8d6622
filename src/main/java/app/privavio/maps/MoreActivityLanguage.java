/*
 * A TextView that shows the language last given to setCurrentLanguage, followed by " >"; it reads
 * the value once in its constructor, so later changes do not update views that already exist.
 */
package app.privavio.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MoreActivityLanguage extends TextView {

	private static String currentLanguage = "";

	public MoreActivityLanguage(Context context, AttributeSet attrs) {
		super(context, attrs);

		setText(currentLanguage + " >");
	}

	public static void setCurrentLanguage(String selectedLanguage) {
		MoreActivityLanguage.currentLanguage = selectedLanguage;
	}
}
