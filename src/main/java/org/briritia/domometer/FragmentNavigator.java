package org.briritia.domometer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;

import org.briritia.domometer.controls.Drawer;

/**
 * Navigates between fragments and activities bound to drawer item ids
 */
public final class FragmentNavigator {

    //Map used to cache fragments
    private HashMap<Class<? extends Fragment>, Fragment> fragmentCache = new HashMap<>();
    /**
     * When true, each fragment class is created once and that instance is reused on later
     * navigations. While false, nothing is stored.
     */
    boolean cacheFragments = false;

    //Map used to retrieve a Fragment class from an id
    private HashMap<Integer, Class<? extends Fragment>> fragmentsById = new HashMap<>();

    //Map used to retrieve an id from a Fragment class;
    private HashMap<Class<? extends Fragment>, Integer> idsByFragment = new HashMap<>();

    /**
     * An id present here wins over a fragment registered under the same id in fragmentsById.
     */
    HashMap<Integer, Class<? extends Activity>> activitiesById = new HashMap<>();
    HashMap<Class<? extends Activity>, Integer> idsByActivity = new HashMap<>();

    //The default fragment
    Class<? extends Fragment> defaultFragment = null;

    //The id of the container
    private int containerId = -1;

    //References needed to show fragments
    FragmentManager fragmentManager = null;
    Drawer drawer = null;

    //Context
    private Context context;

    /**
     * @param activity host activity whose fragment manager shows the fragments
     * @param drawer drawer whose selection follows the shown fragment
     */
    public FragmentNavigator(FragmentActivity activity, Drawer drawer) {
        // Always the host activity, so openActivity can start activities without a new-task flag.
        context = activity;
        this.drawer = drawer;

        fragmentManager = activity.getSupportFragmentManager();
        // Fixed here, so the -1 initial value is always replaced before any fragment is shown.
        containerId = R.id.content;
    }

    /**
     * Show the correct fragment, fetching or creating it
     * @param clazz the fragment to show
     */
    private void showFragment(Class<? extends Fragment> clazz) {
        // The class must have been registered through addFragment. Otherwise get returns null and
        // unboxing it throws NullPointerException.
        int id = idsByFragment.get(clazz);
        // The drawer selection is taken from the registered id, keeping it in step with the
        // requested fragment.
        drawer.checkMenuItem(id);
        Fragment fragment = getOrCreateFragment(clazz);

        //Use the fragment manager to show the fragment
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId, fragment);
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        transaction.commit();
    }

    /**
     * Get the desired fragment from cache or create it
     * @param clazz The fragment to lookup/create
     * @return The fragment
     */
    private Fragment getOrCreateFragment(Class<? extends Fragment> clazz) {
        Fragment fragment;

        if(cacheFragments && fragmentCache.containsKey(clazz)) {
            fragment = fragmentCache.get(clazz);
        } else {
            fragment = null;
            try {
                // Needs a public no-argument constructor on the fragment class.
                fragment = clazz.newInstance();
            } catch (Exception ignored) {}

            if(cacheFragments) {
                fragmentCache.put(clazz, fragment);
            }
        }

        return fragment;
    }

    /**
     * Shows the default fragment
     * @return FragmentNavigator
     */
    public final FragmentNavigator showDefault() {
        // defaultFragment must also be registered through addFragment, because showFragment looks
        // up its id.
        if(defaultFragment == null) {
            throw new NullPointerException("Default fragment not specified. " +
                    "Please call addDefaultFragment() before calling this.");
        } else {
            showFragment(defaultFragment);
        }
        return this;
    }

    /**
     * Links a fragment to the id of the item that controls it
     * @param id The id of the view that controls this fragment
     * @param clazz The class of the controlled fragment
     */
    public final FragmentNavigator addFragment(int id, Class<? extends Fragment> clazz) {
        //Add to the correct maps
        fragmentsById.put(id, clazz);
        // Re-adding an id replaces its class. Re-adding a class under a new id leaves the old id
        // still mapped to that class.
        idsByFragment.put(clazz, id);
        return this;
    }

    /**
     * Navigate to the activity or fragment linked to the controlItem
     * @param id the id of the control item that was clicked
     */
    public final void navigate(int id) {

        // activities are checked first
        if (activitiesById.containsKey(id)) {
            // An id registered in both maps opens the activity, and its fragment is never shown.
            openActivity(activitiesById.get(id));
        } else if (fragmentsById.containsKey(id)) {
            showFragment(fragmentsById.get(id));
        }
    }

    /**
     * Launches the given Activity
     * @param activity class
     */
    public final void openActivity(Class<? extends Activity> activity) {
        Intent intent = new Intent(context, activity);
        context.startActivity(intent);
    }

    public final Fragment currentFragment() {
        // Returns whatever occupies the container, or null before any fragment has been shown.
        return fragmentManager.findFragmentById(containerId);
    }

    public final int currentId() {
        // Throws NullPointerException if no fragment is shown or its class was never passed to
        // addFragment.
        return idsByFragment.get(currentFragment().getClass());
    }
}
