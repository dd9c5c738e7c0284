/*
 * Bundles sections, magazines, a catalog and app launch data into one plain object whose public
 * fields all start null until assigned.
 */
package com.sollevia.m6info.viewmodel;

import com.sollevia.m6info.model.AppLaunch;
import com.sollevia.m6info.model.Catalog;
import com.sollevia.m6info.model.Magazine;
import com.sollevia.m6info.model.Section;

import java.util.List;

public class SplashModel {
	public List<Section> sections;
    public List<Magazine> magazines;
    public Catalog catalog;
    public AppLaunch appLaunch;
}
