/*
 * Downloads and parses the staff list of one magazine in the background, keyed by the magazine's
 * EPG id, which is read once at construction.
 */
package com.sollevia.m6info.loader;

import android.content.Context;

import com.sollevia.common.loader.AbstractAsyncTaskLoader;
import com.sollevia.m6info.model.Magazine;
import com.sollevia.m6info.model.Staff;
import com.sollevia.m6info.parser.StaffListParser;
import com.sollevia.m6info.util.DataProvider;

import fr.m6.m6info.R;

import java.io.IOException;
import java.util.List;

public class StaffListLoader extends AbstractAsyncTaskLoader<List<Staff>>
{
	private long mId;

	public StaffListLoader(Context context, Magazine magazine)
	{
		super(context);
		mId = magazine.getEPGId();
	}

	@Override
	public List<Staff> loadInBackground()
	{
		List<Staff> response = null;
		try
		{
			// The staff-list resource is a format string filled with the base URL and the id. An
			// IOException is swallowed, so a failed download returns null.
			response = DataProvider.downLoadAndParse(getContext().getString(R.string.config_ws_staff_list,
					getContext().getString(R.string.config_ws_base_url), mId), new StaffListParser());
		}
		catch (IOException e)
		{
		}
		return response;
	}
}
