package org.briritia.domometer.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.v;
import com.rubengees.introduction.IntroductionActivity;
import com.rubengees.introduction.e.c_2;
import com.rubengees.introduction.entity.Slide;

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
		com.rubengees.introduction.a_2 builder = new com.rubengees.introduction.a_2(activity);

		// orientation
		builder.i = 0;

        // Must have as many entries as textIds; a 0 entry shows a slide without a picture, as the
        // first one does.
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
        // Slides follow the array order, pairing textIds[i] with images[i].
        for (int i = 0; i < textIds.length; ++i)
        {
            Slide slide = new Slide();

            slide.l = new IntroSlide(textIds[i], images[i]);

            slide.b = null;
            slide.c = null;
            slide.h = null;
            slide.k = null;
            slide.e = null;
            slide.f = null;
            // Every slide shares the primary color; the other slide fields stay null.
            slide.j = R.color.colorPrimary;
            slide.i = null;

            slides.add(slide);
        }
        if (slides.isEmpty()) {
            throw new com.rubengees.introduction.c.a_2("You must add at least one slide.");
        }
        builder.b.addAll(new ArrayList<>(slides));
        builder.c = new com.rubengees.introduction.e.a_2();

        // Fill in the defaults of the builder
        if (builder.b == null) {
            throw new com.rubengees.introduction.c.a_2("You need to add slides.");
        }
        if (builder.c == null) {
            builder.c = new c_2();
        }
        // Defaults apply only where a value is still null, so the orientation set above is kept.
        if (builder.i == null) {
            builder.i = 2;
        }
        if (builder.d == null) {
            builder.d = true;
        }
        if (builder.e == null) {
            builder.e = true;
        }
        if (builder.h == null) {
            builder.h = false;
        }

        Intent intent = new Intent(builder.a, IntroductionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("introduction_slides", builder.b);
        bundle.putSerializable("introduction_style", builder.c);
        bundle.putInt("introduction_orientation", builder.i);
        bundle.putBoolean("introduction_show_previous_button", builder.d);
        bundle.putBoolean("introduction_show_indicator", builder.e);
        bundle.putString("introduction_skip_string", builder.f);
        bundle.putBoolean("introduction_allow_back_press", builder.h);
        if (builder.g != null) {
            bundle.putInt("introduction_skip_resource", builder.g);
        }
        intent.putExtras(bundle);

        // Start from the parent activity if there is one
        Activity parent = builder.a.getParent();
        if (parent != null) {
            builder.a = parent;
        }
        // When a parent exists, the result with request code 32142 goes to the parent's
        // onActivityResult, not to the activity passed in.
        builder.a.startActivityForResult(intent, 32142);
	}

    /**
     * An helper class to display one slide content instance.
     */
    public static final class IntroSlide implements Slide.a_2 {

        private int titleRes;
        private int imageRes;

        public IntroSlide(int titleRes, int imageRes) {
            this.titleRes = titleRes;
            this.imageRes = imageRes;
        }

        @Override
        public final View a(LayoutInflater inflater, ViewGroup container) {
            // attachToRoot is false: the container supplies layout parameters and the caller adds
            // the view.
            View view = inflater.inflate(R.layout.intro_slide, container, false);

            TextView description = (TextView) view.findViewById(R.id.description);
            description.setText(titleRes);

            ImageView iconView = (ImageView) view.findViewById(R.id.image);
            // A zero image id hides the image view instead of loading a picture.
            if (imageRes == 0) {
                iconView.setVisibility(View.GONE);
            } else {
                com.b.a.r loader = com.b.a.r.a(view.getContext());
                int resourceId = imageRes;
                if (resourceId == 0) {
                    throw new IllegalArgumentException("Resource ID must not be zero.");
                }
                new v(loader, null, resourceId).a(iconView, null);
            }
            return view;
        }
    }
}
