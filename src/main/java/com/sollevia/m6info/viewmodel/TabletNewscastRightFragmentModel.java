package com.sollevia.m6info.viewmodel;

import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.Staff;

import java.util.List;

/**
 * Plain holder with no logic; both lists start null until assigned.
 */
public class TabletNewscastRightFragmentModel {
	//The News of an Editorial Crew
	public List<INews> news;
	//The staff members in an Editorial Crew.
	public List<Staff> staff;
}
