/*
 * Builds and launches a portrait, fullscreen introduction for an activity. showIntro pairs each
 * text resource with the image resource at the same index and wraps each pair in an IntroSlide,
 * which inflates one slide's view. It collects the slides on an IntroductionBuilder and only then
 * starts the intro. An image id of 0 yields a slide showing text alone.
 */
package org.briritia.domometer.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.rubengees.introduction.IntroductionBuilder;
import com.rubengees.introduction.entity.Slide;
import com.rubengees.introduction.style.FullscreenStyle;

import java.util.ArrayList;
import java.util.List;

import org.briritia.domometer.R;

/**
 * An helper class to encapsulate main logic to create intro instance & launcher.
 */
public final class IntroLauncher
{
	public static void showIntro(Activity activity)
	{
		IntroductionBuilder builder = new IntroductionBuilder(activity);

		// orientation
		builder.withForcedOrientation(IntroductionBuilder.ORIENTATION_PORTRAIT);

        // Indexed in step with textIds; the leading 0 gives the first slide no picture, which
        // IntroSlide handles by hiding its image view.
        int[] images = {
            0,

            R.drawable.intro_counters,
            R.drawable.intro_services,
            R.drawable.intro_add_month,
            R.drawable.intro_add_readings,
            R.drawable.intro_use_bills,
        };

        int[] textIds = {
            R.string.intro_1_first_slide,

            R.string.intro_2_create_counters,
            R.string.intro_3_create_services,
            R.string.intro_4_add_month,
            R.string.intro_5_add_readings,
            R.string.intro_6_use_bills,
        };

        List<Slide> slides = new ArrayList<>();
        // Bounded by textIds, so images must hold at least as many entries, or images[i] throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < textIds.length; ++i)
        {
            Slide slide = new Slide()
                    .withCustomViewBuilder(new IntroSlide(textIds[i], images[i]))
                    // Every slide shares the primary color.
                    .withColorResource(R.color.colorPrimary);

            slides.add(slide);
        }
        builder.withSlides(slides);
        builder.withStyle(new FullscreenStyle());

        // Called last, after slides and style are set, so the intro starts with the full
        // configuration.
        builder.introduceMyself();
	}

    /**
     * An helper class to display one slide content instance.
     */
    public static final class IntroSlide implements Slide.CustomViewBuilder {

        private int titleRes;
        private int imageRes;

        public IntroSlide(int titleRes, int imageRes) {
            this.titleRes = titleRes;
            this.imageRes = imageRes;
        }

        @Override
        public final View buildView(LayoutInflater inflater, ViewGroup container) {
            View view = inflater.inflate(R.layout.intro_slide, container, false);

            TextView description = (TextView) view.findViewById(R.id.description);
            description.setText(titleRes);

            ImageView iconView = (ImageView) view.findViewById(R.id.image);
            // 0 is the no-image marker from the images array, as on the first slide; GONE removes
            // the view from layout so the text keeps the space.
            if (imageRes == 0) {
                iconView.setVisibility(View.GONE);
            } else {
                Picasso.with(view.getContext()).load(imageRes).into(iconView, null);
            }
            return view;
        }
    }
}
