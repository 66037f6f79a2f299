/*
 * Class annotation that each card type carries, retained at runtime so CardDescriptor and CardBase
 * can read its id, name and description resources, and default state, by reflection.
 */
package org.briritia.domometer.cards;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface CardInfo {
	int nameRes();
	int descriptionRes();
	String cardId();
	boolean defaultEnabled();
}
