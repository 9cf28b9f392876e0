/*
 * Home page of twelve fixed shortcut buttons arranged in four columns and three rows.
 * onActivityCreated makes this fragment the click and touch listener of every button, so each one
 * goes through the same two switch statements. Touch-down darkens a button, and moving clears
 * every tint. A click darkens the button and passes its fractional position to the host's animate.
 * A new Timer then runs the launch 300 ms later, either by sending an intent or by passing a name
 * to the host's OpenApp. onResume clears the tints again.
 */
package cynotor.spluslauncher;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

public class FragmentB extends Fragment implements View.OnClickListener, View.OnTouchListener {
    ImageButton music;
    ImageButton store;
    ImageButton calendar;
    ImageButton calculator;
    ImageButton clock;
    ImageButton people;
    ImageButton files;
    ImageButton tasks;
    ImageButton settings;
    ImageButton launchersettings;
    ImageButton gallery;
    ImageButton camera;
    RelativeLayout mainLayout, fragmentb_layout;
    /**
     * Starts as true and is not changed in this file. onTouch checks it before clearing tints when
     * the finger is lifted.
     */
    private boolean disableaction = true;
    Communicator comm;
    /**
     * The fractional position given to comm.animate, overwritten by every click. x steps through
     * 0.10, 0.35, 0.65 and 0.90 across a row, and y steps through 0.0, 0.15 and 0.3 down the three
     * rows.
     */
    float pX;
    float pY;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_b, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainLayout = getActivity().findViewById(R.id.mainLayout);
        calendar = getActivity().findViewById(R.id.calendar);
        calculator = getActivity().findViewById(R.id.calculator);
        clock = getActivity().findViewById(R.id.clock);
        camera = getActivity().findViewById(R.id.camera);
        gallery = getActivity().findViewById(R.id.gallery);
        people = getActivity().findViewById(R.id.people);
        files = getActivity().findViewById(R.id.files);
        tasks = getActivity().findViewById(R.id.tasks);
        store = getActivity().findViewById(R.id.store);
        music = getActivity().findViewById(R.id.music);
        settings = getActivity().findViewById(R.id.settings);
        launchersettings = getActivity().findViewById(R.id.launchersettings);
        // The host activity must implement Communicator, or this cast throws ClassCastException.
        comm = (Communicator) getActivity();
        fragmentb_layout = getActivity().findViewById(R.id.fragmentb_layout);

        // Each of the twelve buttons gets this fragment for both clicks and touches. A button left
        // out here would neither launch nor tint.
        calendar.setOnClickListener(this);
        calculator.setOnClickListener(this);
        clock.setOnClickListener(this);
        camera.setOnClickListener(this);
        gallery.setOnClickListener(this);
        people.setOnClickListener(this);
        files.setOnClickListener(this);
        tasks.setOnClickListener(this);
        store.setOnClickListener(this);
        music.setOnClickListener(this);
        settings.setOnClickListener(this);
        launchersettings.setOnClickListener(this);

        calendar.setOnTouchListener(this);
        calculator.setOnTouchListener(this);
        clock.setOnTouchListener(this);
        camera.setOnTouchListener(this);
        gallery.setOnTouchListener(this);
        people.setOnTouchListener(this);
        files.setOnTouchListener(this);
        tasks.setOnTouchListener(this);
        store.setOnTouchListener(this);
        music.setOnTouchListener(this);
        settings.setOnTouchListener(this);
        launchersettings.setOnTouchListener(this);

    }

    @Override
    public void onClick(View view) {
        // A new Timer is made for each click. Its scheduled task runs on that Timer's own
        // background thread, so every launch follows the comm.animate call by 300 ms.
        Timer mTimer = new Timer();

        switch (view.getId()) {
            case R.id.calendar:
                // argb(180,150,150,150) in MULTIPLY mode darkens the icon. Every button uses this
                // same tint here and in onTouch, and clearcolor removes it.
                calendar.setColorFilter(Color.argb(180, 150, 150, 150), PorterDuff.Mode.MULTIPLY);

                // Calendar is in the first column of the first row, giving 0.10 and 0.0.
                pX = 0.10f;
                pY = 0.0f;
                comm.animate(pX,pY);

                mTimer.schedule(new TimerTask() {                 @Override
                public void run() {

                    // ACTION_EDIT with the calendar event item type asks a calendar app to open an
                    // editor for a new event.
                    Intent myIntent = new Intent(Intent.ACTION_EDIT);
                    myIntent.setType("vnd.android.cursor.item/event");
                    startActivity(myIntent);
                }
                }, 300);



                break;

            case R.id.calculator:
                calculator.setColorFilter(Color.argb(180, 150, 150, 150), PorterDuff.Mode.MULTIPLY);
                pX = 0.35f;
                pY = 0.00f;
                comm.animate(pX,pY);

                mTimer.schedule(new TimerTask() {                 @Override
                public void run() {
                    // No intent is built here. The host's OpenApp gets the name "calculator", and
                    // clock, camera and tasks follow the same pattern with their own names.
                    comm.OpenApp("calculator");
                }
                }, 300);

                break;
            case R.id.clock:
                clock.setColorFilter(Color.argb(180, 150, 150, 150), PorterDuff.Mode.MULTIPLY);
                pX = 0.65f;
                pY = 0.00f;
                comm.animate(pX,pY);

                mTimer.schedule(new TimerTask() {                 @Override
                public void run() {
                    comm.OpenApp("clock");
                }
                }, 300);

                break;
            case R.id.camera:
                camera.setColorFilter(Color.argb(180, 150, 150, 150), PorterDuff.Mode.MULTIPLY);
                pX = 0.90f;
                pY = 0.00f;
                comm.animate(pX,pY);

                mTimer.schedule(new TimerTask() {                 @Override
                public void run() {
                    comm.OpenApp("camera");
                }
                }, 300);

                break;
            case R.id.gallery:
                gallery.setColorFilter(Color.argb(180, 150, 150, 150), PorterDuff.Mode.MULTIPLY);
                pX = 0.10f;
                pY = 0.15f;
                comm.animate(pX,pY);

                mTimer.schedule(new TimerTask() {                 @Override
                public void run() {
                    // ACTION_VIEW on the MediaStore external images URI opens an app that can
                    // browse the device's images.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("content://media/external/images/media"));
                    startActivity(intent);
                }
                }, 300);

                break;

            case R.id.people:
                people.setColorFilter(Color.argb(180, 150, 150, 150), PorterDuff.Mode.MULTIPLY);
                pX = 0.35f;
                pY = 0.15f;
                comm.animate(pX,pY);

                mTimer.schedule(new TimerTask() {                 @Override
                public void run() {
                    Intent people = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
                    // ACTION_PICK on the Contacts URI opens a contact picker with request code 1.
                    startActivityForResult(people, 1);
                }
                }, 300);



                break;
            case R.id.files:
                files.setColorFilter(Color.argb(180, 150, 150, 150), PorterDuff.Mode.MULTIPLY);
                pX = 0.65f;
                pY = 0.15f;
                comm.animate(pX,pY);

                mTimer.schedule(new TimerTask() {                 @Override
                public void run() {
                    Intent files = new Intent();
                    files.setAction(Intent.ACTION_GET_CONTENT);
                    files.setType("*/*");
                    startActivity(files);
                }
                }, 300);


                break;

            case R.id.tasks:
                tasks.setColorFilter(Color.argb(180, 150, 150, 150), PorterDuff.Mode.MULTIPLY);
                pX = 0.90f;
                pY = 0.15f;
                comm.animate(pX,pY);

                mTimer.schedule(new TimerTask() {                 @Override
                public void run() {
                    comm.OpenApp("tasks");
                }
                }, 300);

                break;

            case R.id.store:
                store.setColorFilter(Color.argb(180, 150, 150, 150), PorterDuff.Mode.MULTIPLY);
                pX = 0.10f;
                pY = 0.3f;
                comm.animate(pX,pY);

                mTimer.schedule(new TimerTask() {                 @Override
                public void run() {
                    Intent store = new Intent(Intent.ACTION_VIEW);
                    // The market URI points at this launcher's own package id, so a store app
                    // opens this app's listing.
                    store.setData(Uri.parse("market://details?id=cynotor.spluslauncher"));
                    startActivity(store);
                }
                }, 300);


                break;
            case R.id.music:
                music.setColorFilter(Color.argb(180, 150, 150, 150), PorterDuff.Mode.MULTIPLY);
                pX = 0.35f;
                pY = 0.3f;
                comm.animate(pX,pY);

                mTimer.schedule(new TimerTask() {                 @Override
                public void run() {
                    // Opens whichever app handles the standard music-player action.
                    Intent playmusic = new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER);
                    startActivity(playmusic);
                }
                }, 300);

                break;
            case R.id.settings:
                settings.setColorFilter(Color.argb(180, 150, 150, 150), PorterDuff.Mode.MULTIPLY);
                pX = 0.65f;
                pY = 0.3f;
                comm.animate(pX,pY);

                mTimer.schedule(new TimerTask() {                 @Override
                public void run() {
                    // Opens the system settings screen with request code 0.
                    startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
                }
                }, 300);

                break;

            case R.id.launchersettings:
                launchersettings.setColorFilter(Color.argb(180, 150, 150, 150), PorterDuff.Mode.MULTIPLY);
                pX = 0.90f;
                pY = 0.3f;
                comm.animate(pX,pY);

                mTimer.schedule(new TimerTask() {                 @Override
                public void run() {
                    // Settings here is a class in this app's own package. The system screen in the
                    // previous case is referred to by its full name, android.provider.Settings.
                    Intent settings = new Intent(getActivity(), Settings.class);
                    startActivity(settings);
                }
                }, 300);


                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // ACTION_DOWN tints the touched button at once, before any click fires, as press feedback.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            switch (view.getId()) {
                case R.id.calendar:
                    calendar.setColorFilter(Color.argb(180, 150, 150, 150), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.calculator:
                    calculator.setColorFilter(Color.argb(180, 150, 150, 150), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.clock:
                    clock.setColorFilter(Color.argb(180, 150, 150, 150), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.camera:
                    camera.setColorFilter(Color.argb(180, 150, 150, 150), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.gallery:
                    gallery.setColorFilter(Color.argb(180, 150, 150, 150), PorterDuff.Mode.MULTIPLY);
                    break;

                case R.id.people:
                    people.setColorFilter(Color.argb(180, 150, 150, 150), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.files:
                    files.setColorFilter(Color.argb(180, 150, 150, 150), PorterDuff.Mode.MULTIPLY);
                    break;

                case R.id.tasks:
                    tasks.setColorFilter(Color.argb(180, 150, 150, 150), PorterDuff.Mode.MULTIPLY);
                    break;

                case R.id.store:
                    store.setColorFilter(Color.argb(180, 150, 150, 150), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.music:
                    music.setColorFilter(Color.argb(180, 150, 150, 150), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.settings:
                    settings.setColorFilter(Color.argb(180, 150, 150, 150), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.launchersettings:
                    launchersettings.setColorFilter(Color.argb(180, 150, 150, 150), PorterDuff.Mode.MULTIPLY);
                    break;
            }
        }
        // Movement, hover exit and hover move clear the tint on all twelve buttons, not only the
        // one touched. Sliding off a button therefore drops its pressed look.
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE||motionEvent.getAction() == MotionEvent.ACTION_HOVER_EXIT|| motionEvent.getAction() == MotionEvent.ACTION_HOVER_MOVE ){
            clearcolor();

        }
        if (motionEvent.getAction() == MotionEvent.ACTION_UP){
            // disableaction stays true in this file, so lifting the finger leaves the tint in
            // place until a move event or onResume clears it.
            if (disableaction == false) {
                clearcolor();

            }
        }
        // Returning false leaves the event unconsumed, so the button's own handling still runs and
        // onClick fires on release.
        return false;
    }

    public void clearcolor(){
        // Color.alpha(0) evaluates to 0, a fully transparent colour. Each button's darkening
        // filter is replaced by one that leaves the image unchanged.
        calendar.setColorFilter(Color.alpha(0));
        calculator.setColorFilter(Color.alpha(0));
        clock.setColorFilter(Color.alpha(0));
        camera.setColorFilter(Color.alpha(0));
        gallery.setColorFilter(Color.alpha(0));
        people.setColorFilter(Color.alpha(0));
        files.setColorFilter(Color.alpha(0));
        tasks.setColorFilter(Color.alpha(0));
        store.setColorFilter(Color.alpha(0));
        music.setColorFilter(Color.alpha(0));
        settings.setColorFilter(Color.alpha(0));
        launchersettings.setColorFilter(Color.alpha(0));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing on resume removes the tint that a click left on its button, once the user comes
        // back from the launched screen.
        clearcolor();
    }
}
