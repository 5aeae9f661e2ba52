// Stand-in for the Play Games sign-in helper's listener (obfuscated name kept).
package com.google.a.a.a;

public interface b {
	/** Sign-in failed. */
	void a();

	/** Sign-in succeeded. */
	void b();
}
