/*
 * Predicate that casts its argument to String, trims it and tests it against Android's
 * Patterns.EMAIL_ADDRESS regex, so an argument of any other type throws.
 */
package org.briritia.domometer.editors;

import android.util.Patterns;

import com.annimon.stream.function.Predicate;

final
class EMailValidator	implements Predicate<Object>{
	private final EMailEditor editor;
	EMailValidator(EMailEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public final boolean test(Object charSequence) {
		String email = ((String) charSequence).trim();
		if (email == null) return false;
		return Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}
}
