/*
 * Enumerates weather conditions, each mapped to a main drawable for the condition and a banner
 * drawable.
 */
package com.sollevia.m6info.model;

import fr.m6.m6info.R;

public enum WeatherStatus {

    /**
     * Every constant passes the same banner drawable, so getBannerImage returns one resource
     * whatever the status; only the main image differs between constants.
     */
    BRUME(R.drawable.weather_brume, R.drawable.weather_banner), VENT(R.drawable.weather_vent, R.drawable.weather_banner), NUAGEUX(R.drawable.weather_nuageux, R.drawable.weather_banner), ECLAIRCIE(
            R.drawable.weather_eclaircie, R.drawable.weather_banner), SOLEIL(R.drawable.weather_soleil, R.drawable.weather_banner), PLUIE(R.drawable.weather_pluie, R.drawable.weather_banner), NEIGE(
            R.drawable.weather_neige, R.drawable.weather_banner), ORAGE(R.drawable.weather_orage, R.drawable.weather_banner);

    private int mainImage;

    private int bannerImage;

    private WeatherStatus(int mainImage, int bannerImage) {
        this.mainImage = mainImage;
        this.bannerImage = bannerImage;
    }

    public int getMainImage() {
        return mainImage;
    }

    public int getBannerImage() {
        return bannerImage;
    }

}
