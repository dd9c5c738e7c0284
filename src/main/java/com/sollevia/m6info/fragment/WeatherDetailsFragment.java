/*
 * Shows the details of one weather report: place and time, temperature, sky text and icon, and a
 * saint's name. newInstance stores the six values in the argument Bundle. onCreate copies them
 * into fields, onCreateView inflates the layout and looks up its widgets, and onViewCreated fills
 * each widget from those fields. The fragment lifecycle runs these three in that order, so the
 * fields are always set before any widget is filled.
 */
package com.sollevia.m6info.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollevia.m6info.manager.WeatherStatusManager;
import com.sollevia.m6info.model.Weather;

import fr.m6.m6info.R;

public class WeatherDetailsFragment extends Fragment {

    private static final String ARG_WHEN = "ARG_WHEN";
    private static final String ARG_WHERE = "ARG_WHERE";
    private static final String ARG_TEMPERATURE = "ARG_TEMPERATURE";
    private static final String ARG_SKY_TEXT = "ARG_SKY_TEXT";
    private static final String ARG_SKY_CODE = "ARG_SKY_CODE";
    private static final String ARG_SAINT_NAME = "ARG_SAINT_NAME";

    private String mWhen;
    private String mWhere;
    private int mTemperature;
    private String mSkyText;
    private int mSkyCode;
    private String mSaintName;

    private TextView mWeatherTitle;
    private TextView mWeatherTemperature;
    private ImageView mWeatherImage;
    private TextView mWeatherDescription;
    private TextView mWeatherSaintName;

    /**
     * Values go into the arguments Bundle rather than constructor parameters because the framework
     * keeps that Bundle and hands it back when it recreates the fragment through the empty
     * constructor.
     */
    public static WeatherDetailsFragment newInstance(String when, String where, int temperature, String skyText, int skyCode, String saintName) {
        WeatherDetailsFragment fragment = new WeatherDetailsFragment();

        Bundle args = new Bundle();
        args.putString(ARG_WHEN, when);
        args.putString(ARG_WHERE, where);
        args.putInt(ARG_TEMPERATURE, temperature);
        args.putString(ARG_SKY_TEXT, skyText);
        args.putInt(ARG_SKY_CODE, skyCode);
        args.putString(ARG_SAINT_NAME, saintName);
        fragment.setArguments(args);
        return fragment;
    }

    public WeatherDetailsFragment() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retrieve information about the weather
        mWhen = getArguments().getString(ARG_WHEN);
        mWhere = getArguments().getString(ARG_WHERE);
        // Assumes the fragment was built by newInstance; otherwise getArguments() returns null.
        // getInt gives 0 for a missing key.
        mTemperature = getArguments().getInt(ARG_TEMPERATURE);
        mSkyText = getArguments().getString(ARG_SKY_TEXT);
        mSkyCode = getArguments().getInt(ARG_SKY_CODE);
        mSaintName = getArguments().getString(ARG_SAINT_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.weather_details_fragment, container, false);

        mWeatherTitle = (TextView) rootView.findViewById(R.id.weather_title);
        mWeatherTemperature = (TextView) rootView.findViewById(R.id.weather_temperature);
        mWeatherDescription = (TextView) rootView.findViewById(R.id.weather_description);
        mWeatherImage = (ImageView)  rootView.findViewById(R.id.weather_image);
        mWeatherSaintName = (TextView) rootView.findViewById(R.id.weather_saint_name);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title needs both the time and the place, which fill R.string.weather_location in
        // that order; if either is null the layout's own title stays.
        if(mWeatherTitle != null && mWhere != null && mWhen != null) {
            mWeatherTitle.setText(getString(R.string.weather_location, mWhen, mWhere));
        }
        // Weather.UNAVAILABLE marks an unknown temperature
        if(mWeatherTemperature != null && mTemperature != Weather.UNAVAILABLE) {
            mWeatherTemperature.setText(getString(R.string.weather_temperature, mTemperature));
        }
        // This is the only field set without a null check on its value, so mSaintName is passed
        // straight into R.string.weather_saint.
        if(mWeatherSaintName != null) {
            mWeatherSaintName.setText(getString(R.string.weather_saint, mSaintName));
        }
        if(mWeatherDescription != null && mSkyText != null) {
            mWeatherDescription.setText(mSkyText);
        }
        // A sky code of 0 is treated as "no code" and skips the icon lookup. The manager's result
        // is used only when it is a positive resource id, so a lookup that yields 0 or less keeps
        // the layout's default image.
        if(mSkyCode != 0) {
            int imageId = WeatherStatusManager.getInstance().getWeatherStatusMainImage(mSkyCode);
            if(imageId > 0) {
                mWeatherImage.setImageResource(imageId);
            }
        }
    }
}
