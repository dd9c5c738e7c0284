/*
 * Gives replay-feed subclasses a lenient date converter and a loop that turns a container element
 * of clip items into Clip objects. parseClips takes the name of the current start tag as the end
 * tag to stop at. It walks the item children and fills each Clip field by child tag name, sending
 * the two date tags through parseDate into epoch milliseconds. Only clips with a known type and a
 * non-zero program id are handed back, by adding them to whichever of the caller's sparse array
 * and list are given.
 */
package com.sollevia.m6info.parser;

import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.sollevia.common.parser.AbstractPullParser;
import com.sollevia.m6info.model.Clip;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

public abstract class AbstractReplayParser<T> extends AbstractPullParser<T> {
    /**
     * One formatter for both clip dates. It reads year-month-day plus a 24-hour time in the
     * device's default time zone.
     */
    private final DateFormat DATE_FORMAT = new SimpleDateFormat(  "yyyy-MM-dd HH:mm:ss", Locale.US );

    /**
     * Returns 0 for null, empty or unparseable text, so 0 stands for no date. Otherwise it returns
     * the parsed instant in milliseconds.
     */
    protected long parseDate(String dateString) {
        long timestamp = 0;
        if (!TextUtils.isEmpty(dateString)) {
            try {
                timestamp = DATE_FORMAT.parse(dateString).getTime();
            } catch (ParseException e) {
            }
        }
        return timestamp;
    }

    /**
     * The parser must sit on the container's start tag, because its name is the stop tag and
     * isEmptyElementTag needs a start tag. A self-closing container yields nothing. Results are
     * appended, and the collections are not cleared first.
     */
    protected void parseClips(XmlPullParser parser, String itemName, LongSparseArray<Clip> indexesToCreate, List<Clip> listToCreate) throws Exception {
        if (!parser.isEmptyElementTag()) {
            String endTagName = parser.getName();

            while (!isNextEndTag(endTagName)) {
                if (isStartTag(itemName) && !parser.isEmptyElementTag()) {
                    // The id attribute is required. A missing or non-numeric value makes
                    // Long.parseLong throw NumberFormatException, which ends the whole call.
                    // Self-closing items are skipped by the check above.
                    Clip clip = new Clip(Long.parseLong(parser.getAttributeValue(null, "id")));

                    while (!isNextEndTag(itemName)) {
                        if (isStartTag()) {
                            String tagName = parser.getName();

                            if ("idPgm".equals(tagName)) {
                                clip.programId = readNextTextAsLong();
                            } else if ("programName".equals(tagName)) {
                                clip.programName = readNextTextAsString();
                            } else if ("type".equals(tagName)) {
                                String type = readNextTextAsString();
                                // Only "vi" and "vc" set a type. Any other value leaves type
                                // unset, and the clip is dropped below.
                                if ("vi".equals(type)) {
                                    clip.type = Clip.Type.LONG;
                                } else if ("vc".equals(type)) {
                                    clip.type = Clip.Type.SHORT;
                                }
                            } else if ("antennaDate".equals(tagName)) {
                                clip.airDate = parseDate(readNextTextAsString());
                            } else if ("pdtName".equals(tagName)) {
                                clip.productName = readNextTextAsString();
                            } else if ("copy".equals(tagName)) {
                                clip.copyright = readNextTextAsString();
                            } else if ("publiDate".equals(tagName)) {
                                clip.publicationDate = parseDate(readNextTextAsString());
                            } else if ("duration".equals(tagName)) {
                                clip.duration = readNextTextAsInt();
                            } else if ("clpName".equals(tagName)) {
                                clip.title = readNextTextAsString();
                            } else if ("desc".equals(tagName)) {
                                clip.description = readNextTextAsString();
                            } else if ("info".equals(tagName)) {
                                clip.setInfo(readNextTextAsString());
                            } else if ("nbView".equals(tagName)) {
                                clip.nbView = readNextTextAsInt();
                            } else if ("nbShare".equals(tagName)) {
                                clip.nbShare = readNextTextAsInt();
                            }
                        }
                    }

                    // Example: a clip with type "vc" and idPgm 0 is discarded. When both
                    // collections are passed, the same Clip object goes into each. A repeated id
                    // replaces the earlier entry in the sparse array but appears twice in the
                    // list.
                    if (clip.type != null && clip.programId != 0) {
                        if (indexesToCreate != null) {
                            indexesToCreate.put(clip.id, clip);
                        }
                        if (listToCreate != null) {
                            listToCreate.add(clip);
                        }
                    }
                }
            }
        }
    }
}
