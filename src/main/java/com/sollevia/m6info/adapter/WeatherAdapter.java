/*
 * Gives a pager one weather detail page per forecast. Each page shows a day label, the location,
 * an average temperature, the sky text and sky code, and the saint name for that day's date.
 * setWeather swaps the data, and getItemPosition returns POSITION_NONE, so the pager drops its
 * existing pages and rebuilds them from the new Weather.
 */
package com.sollevia.m6info.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.sollevia.m6info.fragment.WeatherDetailsFragment;
import com.sollevia.m6info.manager.SaintOfTheDayManager;
import com.sollevia.m6info.model.Forecast;
import com.sollevia.m6info.model.Weather;

import java.util.Calendar;

public class WeatherAdapter extends FragmentStatePagerAdapter {

    private Weather mWeather;
    private Context mContext;

    public WeatherAdapter(FragmentManager fm, Context context, Weather weather) {
        super(fm);
        this.mWeather = weather;
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        String day;
        Calendar saintCalendar = Calendar.getInstance();
        // Page 0 uses a fixed label and today's date. Page n uses forecast n's day name and the
        // date n days ahead, so page 2 asks for the saint two days from now. The average
        // temperature uses integer division, so lows and highs of 12 and 17 give 14.
        if (position == 0) {
            day = "Aujourd'hui";
        } else {
            day = mWeather.getForecasts().get(position).getDayName();
            saintCalendar.add(Calendar.DATE, position);
        }
        // Average of the day's lowest and highest temperatures
        int temperature = (mWeather.getForecasts().get(position).getLowestTemperature() + mWeather.getForecasts().get(position).getHighestTemperature()) / 2;
        String weatherDescription = mWeather.getForecasts().get(position).getSkyText();
        int weatherPicture = mWeather.getForecasts().get(position).getSkyCode();
        String saintName = SaintOfTheDayManager.getSaintName(mContext, saintCalendar.getTime());
        return WeatherDetailsFragment.newInstance(day, mWeather.getLocationName(), temperature, weatherDescription, weatherPicture, saintName);
    }

    @Override
    public int getCount() {
        // Page count follows the forecast list, so every forecast index is a valid position for
        // getItem.
        return mWeather.getForecasts().size();
    }

    public void setWeather(Weather weather) {
        mWeather = weather;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
