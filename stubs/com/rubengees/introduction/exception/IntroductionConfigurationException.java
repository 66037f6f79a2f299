// Stand-in for com.rubengees.introduction (intro slides library, not served by any registry):
// the error the builder raises for a wrong configuration.
package com.rubengees.introduction.exception;

public class IntroductionConfigurationException extends RuntimeException {

    public IntroductionConfigurationException(String message) {
        super(message);
    }
}
