/*
 * Collects TV guide entries from callbacks that give each element's full path. The start of an
 * item element creates a new Epg, and the ends of its id, title, program id and date children fill
 * it. The end of the item appends it to the list returned by getResult, so entries keep document
 * order. Paths are matched exactly, so elements anywhere else are ignored.
 */
package com.sollevia.m6info.parser;

import com.sollevia.m6info.model.Epg;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

/**
 * Parse the xml of the TV guide
 *
 */
public class EpgParser extends BaseParser<List<Epg>> {

    /**
     * Full path of one guide item; each child constant appends its tag name to it.
     */
    final private static String PREFIX = "/Backstage_Webservices_Video_Clip/GuideTv/content/channel/item";
    final private static String ID = PREFIX + "/id";
    final private static String TITLE = PREFIX + "/title_program";
    final private static String PROGRAM_ID = PREFIX + "/id_pgm_replay";
    final private static String BROADCAST_DATE = PREFIX + "/date_diffusion";
    final private static String END_DATE = PREFIX + "/date_end";

    private final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private List<Epg> mTvGuidePrograms;
    private Epg mCurrentTvGuideProgram;

    public EpgParser() {
        super();
        mTvGuidePrograms = new ArrayList<Epg>();
    }

    @Override
    public List<Epg> getResult() {
        return mTvGuidePrograms;
    }

    @Override
    public void OnStartElem(String name, String path, Attributes attributes) {
        if (PREFIX.equals(path)) {
            mCurrentTvGuideProgram = new Epg();
        }
    }

    @Override
    public void OnEndElem(String name, String path, String value) {

        if (ID.equals(path)) {
            // Relies on OnStartElem having already created mCurrentTvGuideProgram for the
            // enclosing item.
            mCurrentTvGuideProgram.setId(parseLong(value));
        } else if (TITLE.equals(path)) {
            mCurrentTvGuideProgram.setTitle(value);
        } else if (PROGRAM_ID.equals(path)) {
            mCurrentTvGuideProgram.setProgramId(parseLong(value));
        } else if (BROADCAST_DATE.equals(path)) {
            try {
                mCurrentTvGuideProgram.setBroadcastDate(DATE_FORMAT.parse(value));
            } catch (ParseException parseException) {
                // leave null
            }
        } else if (END_DATE.equals(path)) {
            try {
                mCurrentTvGuideProgram.setEndDate(DATE_FORMAT.parse(value));
            } catch (ParseException parseException) {
                // leave null
            }
        } else if (PREFIX.equals(path)) {
            // The end of an item adds the current entry; fields it never received stay unset.
            mTvGuidePrograms.add(mCurrentTvGuideProgram);
        }
    }
}
