package app.privavio.maps;

import android.widget.RadioGroup;

/** The checked shop's id, carried on its radio's tag, becomes the account to download */
final class AccountCheckedListener implements RadioGroup.OnCheckedChangeListener {

	private FirstTimeActivity activity;

	AccountCheckedListener(FirstTimeActivity caller) {
		activity = caller;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		activity.accountId = (String) group.findViewById(checkedId).getTag();
	}
}
