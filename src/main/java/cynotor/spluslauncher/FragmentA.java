/*
 * Lists installed non-system apps and launches, or hands off, the one the user picks.
 * onActivityCreated builds parallel lists of label, package name and icon, and gives the labels
 * and icons to MyCustomAdapter. It wires two listeners that index those same lists by row
 * position. A tap stores the lowercased label and calls OpenApp, which searches the installed apps
 * again by label and starts the launch intent of the first match. The launching flag ignores
 * further taps until that launch happens. A long press sends the label and icon to the host
 * activity through Communicator.
 */
package cynotor.spluslauncher;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class FragmentA extends Fragment {

    ListView list;
    Communicator comm;
    private Drawable[] icons;
    private String appName;
    private boolean launching = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_a, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lookup goes through the activity's view tree, so it relies on this fragment's
        // inflated layout already being attached there.
        list = getActivity().findViewById(R.id.list);
        // The host activity must implement Communicator, or this cast throws ClassCastException.
        comm = (Communicator) getActivity();
        final List<Drawable> icons;
        final List<String> appnames = new ArrayList<>();
        // appnames, packageNames and icons grow together, so one index refers to the same app
        // in each.
        final List<String> packageNames = new ArrayList<String>();


        icons = new ArrayList<>();
        PackageManager pm = getActivity().getPackageManager();
        List<ApplicationInfo> installed = pm.getInstalledApplications(0);
        for (int n = 0; n < installed.size(); n++) {
            int flags = installed.get(n).flags;
            // System apps are skipped, and so are labels containing "com.".
            if ((flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM)
                if (installed.get(n).loadLabel(pm).toString().toLowerCase().contains("com.") == false) {
                    appnames.add(installed.get(n).loadLabel(pm).toString());
                    packageNames.add(installed.get(n).packageName);
                    icons.add(installed.get(n).loadIcon(pm));

                }
        }
        // The adapter receives appnames and icons themselves, so row i on screen is index i in the
        // lists that the listeners read.
        list.setAdapter(new MyCustomAdapter(getActivity(), appnames, icons));

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The first tap sets launching. OpenApp clears it only just before it starts the
                // matched app, so taps in between are ignored.
                if (launching == false){
                    launching = true;
                    // Lowercased so OpenApp can compare it with lowercased labels.
                    appName = appnames.get(i).toLowerCase();
                    OpenApp();
                }

            }
        });



        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                comm.PassView(appnames.get(i), icons.get(i));
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    public void OpenApp(){
        PackageManager pm = getActivity().getPackageManager();
        // The search covers every installed app, system apps included, not only the listed ones.
        // Labels are loaded one at a time until the first match, so an earlier app with the same
        // label wins.
        List<ApplicationInfo> list = pm.getInstalledApplications(0);
        List<String> allapps = new ArrayList<String>();
        try {
            for (int i = 0; i < list.size(); i++) {
                allapps.add(list.get(i).loadLabel(pm).toString());
                // Launches the package at the current index as soon as its lowercased label equals
                // appName.
                if (allapps.get(i).toLowerCase().equals(appName)) {
                    Intent startapp = pm.getLaunchIntentForPackage(list.get(i).packageName);
                    launching = false;
                    startActivity(startapp);
                    return;
                }
            }
        }catch (Exception e){
            // Any exception raised by the search or the launch is printed to the log and not
            // rethrown.
            e.printStackTrace();
        }
    }
}
