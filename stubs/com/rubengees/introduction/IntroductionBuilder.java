// Stand-in for com.rubengees.introduction (intro slides library, not served by any registry):
// collects the slides and options and starts IntroductionActivity for a result.
package com.rubengees.introduction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rubengees.introduction.entity.Slide;
import com.rubengees.introduction.exception.IntroductionConfigurationException;
import com.rubengees.introduction.style.Style;
import com.rubengees.introduction.style.TranslucentStyle;

import java.util.ArrayList;
import java.util.List;

public class IntroductionBuilder {

    /**
     * Request code of the introduction screen, given back to onActivityResult.
     */
    public static final int INTRODUCTION_REQUEST_CODE = 32142;

    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int ORIENTATION_LANDSCAPE = 1;
    public static final int ORIENTATION_BOTH = 2;

    static final String BUNDLE_SLIDES = "introduction_slides";
    static final String BUNDLE_STYLE = "introduction_style";
    static final String BUNDLE_ORIENTATION = "introduction_orientation";
    static final String BUNDLE_SHOW_PREVIOUS_BUTTON = "introduction_show_previous_button";
    static final String BUNDLE_SHOW_INDICATOR = "introduction_show_indicator";
    static final String BUNDLE_ALLOW_BACK_PRESS = "introduction_allow_back_press";

    private Activity activity;
    private ArrayList<Slide> slides;
    private Style style;
    private Integer orientation;

    public IntroductionBuilder(Activity activity) {
        this.activity = activity;
    }

    public IntroductionBuilder withSlides(List<Slide> slides) {
        if (slides == null || slides.isEmpty()) {
            throw new IntroductionConfigurationException("You must add at least one slide.");
        }
        this.slides = new ArrayList<>(slides);
        return this;
    }

    public IntroductionBuilder withStyle(Style style) {
        this.style = style;
        return this;
    }

    public IntroductionBuilder withForcedOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    /**
     * Starts the introduction from the activity's parent when it has one, so the result goes
     * there.
     */
    public void introduceMyself() {
        if (slides == null) {
            throw new IntroductionConfigurationException("You need to add slides.");
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(BUNDLE_SLIDES, slides);
        bundle.putSerializable(BUNDLE_STYLE, style != null ? style : new TranslucentStyle());
        bundle.putInt(BUNDLE_ORIENTATION, orientation != null ? orientation : ORIENTATION_BOTH);
        bundle.putBoolean(BUNDLE_SHOW_PREVIOUS_BUTTON, true);
        bundle.putBoolean(BUNDLE_SHOW_INDICATOR, true);
        bundle.putBoolean(BUNDLE_ALLOW_BACK_PRESS, false);

        Intent intent = new Intent(activity, IntroductionActivity.class);
        intent.putExtras(bundle);

        Activity starter = activity.getParent() != null ? activity.getParent() : activity;
        starter.startActivityForResult(intent, INTRODUCTION_REQUEST_CODE);
    }
}
