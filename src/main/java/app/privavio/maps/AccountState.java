package app.privavio.maps;

/** The account's modules, as the downloaded settings list them, and the check on them */
final class AccountState {
	/** Comma-separated module names */
	static String modules = "";

	final boolean hasModule(String moduleList, String module) {
		for (String name : moduleList.split(",")) {
			if (name.trim().equalsIgnoreCase(module)) {
				return true;
			}
		}
		return false;
	}
}
