/*
 * Shows a notification from the intent extras "title", "date" and "text" as one styled text. The
 * title is red, bold and 1.5x size; the date is italic and 0.8x; the body is bold and 1.2x. One
 * line break separates title and date, and two separate date and body.
 */
package app.privavio.maps;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

public class NotifyActivity extends AdBaseActivity {

	@Override
	protected final void refreshContent() {
		setContentView(R.layout.activity_notify);

		// A missing extra throws before setText, so the text view stays empty; adjustButtonLayout
		// still runs after the catch.
		try {
			Intent intent = getIntent();

			String title = intent.getStringExtra("title");
			String date = intent.getStringExtra("date");
			String content = intent.getStringExtra("text");

			SpannableStringBuilder html = new SpannableStringBuilder();

			html.append(title);
			html.setSpan(new ForegroundColorSpan(0xFFFF0000), 0, title
					.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			html.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			html.setSpan(new RelativeSizeSpan(1.5f), 0, title.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Span offsets, traced with title "Sale" (4 chars) and date "Mon" (3 chars): the date
			// spans 5 to 8, pos becomes 8, and the body starts at 10, after the two line breaks.
			int pos = title.length();
			html.append("\n").append(date);
			html.setSpan(new StyleSpan(Typeface.ITALIC), pos + 1, pos + 1
					+ date.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			html.setSpan(new RelativeSizeSpan(0.8f), pos + 1, pos + 1
					+ date.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			pos += 1 + date.length();
			html.append("\n\n").append(content);
			html.setSpan(new StyleSpan(Typeface.BOLD), pos + 2, pos + 2
					+ content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			html.setSpan(new RelativeSizeSpan(1.2f), pos + 2, pos + 2
					+ content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			TextView text = (TextView) findViewById(R.id.textViewNotify);

			text.setText(html);

		} catch (Exception ex) {
		}
		adjustButtonLayout();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		fromTag = "Notify";
		// Runs after fromTag and context are set, since refreshContent calls adjustButtonLayout.
		refreshContent();

	}

}
