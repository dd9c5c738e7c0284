/*
 * Turns a catalog XML document into a Catalog holding its generation date, its program list, its
 * "vi" integral clips and a map from section keyword titles to clip ids. Section titles
 * (scatPgmList) and per-keyword clip ids (scatPgm blocks inside each program) arrive in separate
 * parts of the document. Both are collected into the two sparse-array fields during parsing and
 * joined only after the end of the document. Reading stops as soon as the generatedDate shows no
 * update is needed.
 */
package com.sollevia.m6info.parser;

import android.content.Context;
import android.support.v4.util.LongSparseArray;

import com.sollevia.common.parser.AbstractPullParser;
import com.sollevia.m6info.helper.CatalogUpdateHelper;
import com.sollevia.m6info.model.Catalog;
import com.sollevia.m6info.model.CatalogProgram;
import com.sollevia.m6info.model.Video;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CatalogVideoParser extends AbstractPullParser<Catalog> {

    /**
     * Keyword id to section title, filled by parseScatPgmListItem; a repeated id keeps the last
     * title read.
     */
    private LongSparseArray<String> mKeyWordsTitlesMap = new LongSparseArray<String>(); // Map of all keyword ids and their titles
    /**
     * Keyword id to the clip ids gathered across all programs by parseScatPgm; read only by the
     * join at the end of parse.
     */
    private LongSparseArray<List<Long>> mKeyWordsClipIdsMap = new LongSparseArray<List<Long>>(); // Map of all keywords programs and theirs array of clip Ids
    /**
     * Shared by generatedDate, antennaDate and publiDate, all written as year-month-day
     * hours:minutes:seconds and read with a fixed US locale.
     */
    private final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Handed to CatalogUpdateHelper to decide whether parsing goes on past generatedDate.
     */
    private Context mContext;

    public CatalogVideoParser(Context context) {
        super();
        mContext = context;
    }

	@Override
    protected Catalog parse(XmlPullParser parser) throws Exception {
        // Stays null until a catalog start tag is reached; every section branch below writes into
        // it.
        Catalog catalog = null;
		while (!isEndDocument()) {
            if (isStartTag("catalog")) {
                catalog = new Catalog();
                while (!isNextEndTag("catalog")) {
                    if (isStartTag("service")) {
                        while (!isNextEndTag("service")) {
                            if (isStartTag("serviceItem")) {
                                while (!isNextEndTag("serviceItem")) {
                                    if (isStartTag("generatedDate")) {
                                        String dateStr = readNextTextAsString();
                                        // Text that does not match DATE_FORMAT throws
                                        // ParseException here, which is not caught and so ends
                                        // parse.
                                        Date lastUpdateDate = DATE_FORMAT.parse(dateStr);
                                        catalog.setLastUpdateDate(lastUpdateDate);
                                        // Check if we need to continue parsing or stop.
                                        if (!CatalogUpdateHelper.isUpdateNeeded(mContext, lastUpdateDate.getTime())) {
                                            // Anything after generatedDate is left unread and the
                                            // keyword join below is skipped, so the section map is
                                            // not set on this catalog.
                                            return catalog;
                                        }
                                    }
                                }
                            }
                        }
                    } else if (isStartTag("pgmList")) {
                        List<CatalogProgram> programs = new ArrayList<CatalogProgram>();
                        catalog.setPrograms(programs);
                        while (!isNextEndTag("pgmList")) {
                            if (isStartTag("pgmListItem")) {
                                programs.add(parseCatalogProgram(parser));
                            }
                        }
                    } else if (isStartTag("scatPgmList")) {// Section
                        while (!isNextEndTag("scatPgmList")) {
                            if (isStartTag("scatPgmListItem")) {
                                // Only fills mKeyWordsTitlesMap; nothing reaches the catalog until
                                // the join below.
                                parseScatPgmListItem(parser);
                            }
                        }
                    } else if (isStartTag("clpList")) {
                        List<Video> integralVideos = new ArrayList<Video>();
                        catalog.setIntegralVideos(integralVideos);
                        while (!isNextEndTag("clpList")) {
                            if (isStartTag("clpListItem")) {
                                // parseIntegralVideo returns null for a clip whose type is not
                                // "vi", so such clips are dropped.
                                Video video = parseIntegralVideo(parser);
                                if(video!=null) {
                                    integralVideos.add(video);
                                }
                            }
                        }
                    }
                }
            }
            // Advances the outer loop one event, so content outside catalog is passed over.
            parser.next();
        }

		// LongSparseArray keeps its keys sorted, so keywords are visited in ascending id order; a
		// title with no recorded clip ids is skipped.
		HashMap<String, List<Long>> clipIds = new HashMap<String, List<Long>>();
		for (int i = 0; i < mKeyWordsTitlesMap.size(); i++) {
			long key = mKeyWordsTitlesMap.keyAt(i);
			String keywordTitle = mKeyWordsTitlesMap.get(key);
			List<Long> videoIds = mKeyWordsClipIdsMap.get(key);
			if (videoIds != null) {
                // Lower-casing with a fixed locale lets titles that differ only in case share one
                // entry. For example, id 10 "News" with clips [1, 2] and id 20 "news" with clips
                // [3] give "news" -> [1, 2, 3].
                String keyWord = keywordTitle.toLowerCase(Locale.US);

                if(clipIds.get(keyWord) != null) {
                    // Merge keywords with same name but different ids
                    clipIds.get(keyWord).addAll(videoIds);
                }else{
                    // Stores the list held in mKeyWordsClipIdsMap itself, so a later addAll for a
                    // same-named keyword also extends that stored list.
                    clipIds.put(keyWord, videoIds);
                }
			}
		}
		catalog.setSectionVideoIdsMap(clipIds);

        return catalog;
	}

    /**
     * Must be called on the clpListItem start tag so the id attribute can be read before moving
     * into its children.
     */
    private Video parseIntegralVideo(XmlPullParser parser) throws XmlPullParserException, IOException {
        Video video = new Video();
        video.setId(parseLongAttribute(parser, "id"));
        while (!isNextEndTag("clpListItem")) {
            if (isStartTag("code")) {
                video.setCode(readNextTextAsString());
            } else if (isStartTag("programName")) {
                video.setMagazineName(readNextTextAsString());
            } else if (isStartTag("type")) {
                String type = readNextTextAsString();
                // Keep only VI clips
                if ("vi".equals(type)) {
                    video.setVideoType(Video.VideoType.parseVideoType(type));
                } else {
                    // A clip of any other type is discarded at once, even if some of its fields
                    // were already set.
                    return null;
                }
            } else if (isStartTag("antennaDate")) {
                try {
                    // Catching NullPointerException also covers a null text, which
                    // SimpleDateFormat.parse rejects that way; the date then stays unset.
                    video.setAntennaDate(DATE_FORMAT.parse(readNextTextAsString()));
                } catch (ParseException | NullPointerException e) {
                    // Leave it null
                }
            } else if (isStartTag("pdtName")) {
                video.setProductName(readNextTextAsString());
            } else if (isStartTag("copy")) {
                video.setCopyright(readNextTextAsString());
            } else if (isStartTag("publiDate")) {
                try {
                    video.setPublicationDate(DATE_FORMAT.parse(readNextTextAsString()));
                } catch (ParseException | NullPointerException e) {
                    // Leave it null
                }
            } else if (isStartTag("duration")) {
                video.setDuration(readNextTextAsLong());
            } else if (isStartTag("img")) {
                // Only the vignette child of img is kept; other children are ignored.
                while (!isNextEndTag("img")) {
                    if (isStartTag("vignette")) {
                        video.setImageUrlPath(readNextTextAsString());
                    }
                }
            } else if (isStartTag("clpName")) {
                video.setTitle(readNextTextAsString());
            } else if (isStartTag("desc")) {
                video.setSummary(readNextTextAsString());
            }
        }

        return video;
    }

    /**
     * Must be called on the pgmListItem start tag; a scatPgm child feeds keyword clip ids into the
     * shared map rather than into the program.
     */
    private CatalogProgram parseCatalogProgram(XmlPullParser parser) throws XmlPullParserException, IOException {
        CatalogProgram program = new CatalogProgram();
        program.setId(parseLongAttribute(parser, "id"));
        while (!isNextEndTag("pgmListItem")) {
            if (isStartTag("name")) {
                program.setName(readNextTextAsString());
            } else if (isStartTag("code")) {
                program.setCode(readNextTextAsString());
            } else if (isStartTag("copy")) {
                program.setCopyright(readNextTextAsString());
            } else if (isStartTag("desc")) {
                program.setDescription(readNextTextAsString());
            } else if (isStartTag("shortDesc")) {
                program.setShortDescription(readNextTextAsString());
            } else if (isStartTag("urlSite")) {
                program.setWebsiteUrl(readNextTextAsString());
            }
            // A separate if rather than another else-if, so scatPgm is checked on every event
            // regardless of the field tags above.
            if (isStartTag("scatPgm")) {
                while (!isNextEndTag("scatPgm")) {
                    // Called on every event inside scatPgm; parseScatPgm acts only when the
                    // current event is a scatPgmItem start tag.
                    parseScatPgm(parser);
                }
            }
        }
        return program;
    }

    private void parseScatPgm(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (isStartTag("scatPgmItem")) {
            long keywordId = parseLongAttribute(parser, "id");
            while (!isNextEndTag("scatPgmItem")) {
                // The list is created the first time a keyword id is seen, so a keyword named in a
                // program gets an entry even without a clpList. The same id appearing in several
                // programs collects all their clip ids into one list.
                List<Long> clipIds = mKeyWordsClipIdsMap.get(keywordId);
                if(clipIds == null){
                    clipIds = new ArrayList<Long>();
                    mKeyWordsClipIdsMap.put(keywordId, clipIds);
                }
                if(isStartTag("clpList")){
                    while (!isNextEndTag("clpList")) {
                        if (isStartTag("item")) {
                            clipIds.add(Long.valueOf(readNextTextAsLong()));
                        }
                    }
                }
            }
        }
    }

    private void parseScatPgmListItem(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Acts only on a scatPgmListItem start tag, where the id attribute can be read.
        if(isStartTag("scatPgmListItem")){
            long id = parseLongAttribute(parser, "id");
            while (!isNextEndTag("scatPgmListItem")) {
                if (isStartTag("title")) {
                    mKeyWordsTitlesMap.put(id, readNextTextAsString());
                }
            }
        }
    }

    /**
     * Long.parseLong throws NumberFormatException when the attribute is absent (null) or is not a
     * decimal number such as "12a"; no caller here catches it.
     */
    private long parseLongAttribute(XmlPullParser parser, String name) {
        return Long.parseLong(parser.getAttributeValue(null, name));
    }
}
