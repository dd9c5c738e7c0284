/*
 * Builds one Clip, for the id given to the constructor, from a clip-details XML document. Inside a
 * non-empty catalog element, each non-empty child start tag is matched by name. Simple tags fill
 * Clip fields, while playlist, asset and ad fill the attached ClipInfos through parseClips,
 * parseAssets and parseAd. The helpers record the name of the element they start on and loop until
 * its end tag, so they must be called while positioned on that start tag. Without a non-empty
 * catalog element the result is null.
 */
package com.sollevia.m6info.parser;

import com.sollevia.m6info.model.Clip;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

public class ClipInfosParser extends AbstractReplayParser<Clip> {

	/**
	 * Not read from the XML; the caller's id is stamped on the Clip.
	 */
	private long clipId;
	
	public ClipInfosParser(long clipId) {
		this.clipId = clipId;
	}
	
	@Override
	protected Clip parse(XmlPullParser parser) throws Exception {
        Clip clip = null;
		while (!isEndDocument()) {
			// isEmptyElementTag is only valid on a start tag, so the isStartTag check must come
			// first; an empty catalog element leaves the result null.
			if(isStartTag("catalog") && !parser.isEmptyElementTag() ){
				String currentTag = null;
                // A second catalog element would replace this clip, so the last one wins.
                clip = new Clip(clipId);
                Clip.ClipInfos clipInfos = new Clip.ClipInfos();
                clip.clipInfos = clipInfos;
                while (!isNextEndTag("catalog")) {
					// Empty elements, such as an empty desc, are skipped so that no text read
					// starts on a tag with no content.
					if(isStartTag() && !parser.isEmptyElementTag() ){
						currentTag = parser.getName();
						if("idPgm".equals(currentTag)){
                            clip.programId = readNextTextAsLong();
						}
						else if("code".equals(currentTag)){
                            clip.code = readNextTextAsString();
						}
						else if("programName".equals(currentTag)){
                            clip.programName = readNextTextAsString();
						}
						else if("type".equals(currentTag)){
							// "vi" maps to LONG and "vc" to SHORT; any other value leaves type as
							// it was.
							String type = readNextTextAsString();
							if("vi".equals(type)){
								clip.type = Clip.Type.LONG;
							}
							else if("vc".equals(type)){
								clip.type = Clip.Type.SHORT;
							}
						}
						else if("antennaDate".equals(currentTag)){
                            clip.airDate = parseDate(readNextTextAsString());
						}
						else if("pdtName".equals(currentTag)){
                            clip.productName = readNextTextAsString();
						}
						else if("copy".equals(currentTag)){
                            clip.copyright = readNextTextAsString();
						}
						else if("publiDate".equals(currentTag)){
                            clip.publicationDate = parseDate(readNextTextAsString());
						}
						else if("duration".equals(currentTag)){
                            clip.duration = readNextTextAsInt();
						}
						else if("clpName".equals(currentTag)){
                            clip.title = readNextTextAsString();
						}
						else if("desc".equals(currentTag)){
                            clip.description = readNextTextAsString();
						}
						else if("info".equals(currentTag)){
                            clip.setInfo(readNextTextAsString());
						}
						else if("nbView".equals(currentTag)){
                            clip.nbView = readNextTextAsInt();
						}
						else if("nbShare".equals(currentTag)){
                            clip.nbShare = readNextTextAsInt();
						}
						else if("hashtags".equals(currentTag)){
                            // A fresh list replaces any earlier one, so only the last hashtags
                            // element counts.
                            clip.hashtags = new ArrayList<String>();
                            while (!isNextEndTag("hashtags")) {
                                if (isStartTag("hashtag")) {
                                    clip.hashtags.add(readNextTextAsString());
                                }
                            }
						}
						else if("img".equals(currentTag)){
							while (!isNextEndTag("img")) {
								// Only vignette is read; other children of img are ignored.
								currentTag = parser.getName();
                                if ("vignette".equals(currentTag)) {
                                    clip.imgThumbnail = readNextTextAsString();
                                }
							}
						}
						else if("playlist".equals(currentTag)){
							while (!isNextEndTag("playlist")) {
								// Each playlist child names its kind: vi, vc and sv become the
								// long, short and premium playlists, with the matching item tag
								// passed to parseClips. Any other kind is skipped whole.
								if(isStartTag() && !parser.isEmptyElementTag() ){
									currentTag = parser.getName();
                                    if ("vi".equals(currentTag)) {
                                        List<Clip> clips = new ArrayList<Clip>();
                                        parseClips(parser, "viItem", null, clips);
                                        clipInfos.setLongVideosPlaylist(clips);
                                    } else if("vc".equals(currentTag)){
                                        List<Clip> clips = new ArrayList<Clip>();
                                        parseClips(parser, "vcItem", null, clips);
                                        clipInfos.setShortVideosPlaylist(clips);
                                    }
                                    else if("sv".equals(currentTag)){
                                        List<Clip> clips = new ArrayList<Clip>();
                                        parseClips(parser, "svItem", null, clips);
                                        clipInfos.setPremiumVideosPlaylist(clips);
                                    }
									else{
										skipToEndTag();
									}
								}
							}
						}
						else if("emc".equals(currentTag)) {
							// TODO how to parse the readCdata
							skipToEndTag();
						}
						else if("asset".equals(currentTag)){
                            // Appends into the clipInfos.assets list rather than replacing it.
                            parseAssets(parser, clipInfos.assets);
						}
						else if("ad".equals(currentTag)){
                            // A later ad element replaces the earlier result.
                            clipInfos.ad = parseAd(parser);
						}
					}
				}
			}
            parser.next();
		}
		return clip;
	}
	
	/**
	 * Reads the element the parser is on, and stops at the end tag whose name was captured on
	 * entry. Each assetItem is appended even when some of its children failed to parse.
	 */
	private void parseAssets(XmlPullParser parser,List<Clip.Asset> assets) throws Exception {
		String rootNodeName = parser.getName();
		String currentTag = null;
		while (!isNextEndTag(rootNodeName)) {
			if(isStartTag("assetItem") && !parser.isEmptyElementTag()) {
                Clip.Asset asset = new Clip.Asset();
                while (!isNextEndTag("assetItem")) {
                    if(isStartTag() && !parser.isEmptyElementTag()) {
                        currentTag = parser.getName();
                        if ("quality".equals(currentTag)) {
                            try {
                                // The text is upper-cased and matched to a Quality constant name;
                                // a value with no matching constant throws, the exception is
                                // dropped and quality keeps its previous value.
                                asset.quality = Clip.Asset.Quality.valueOf(readNextTextAsString().toUpperCase(Locale.US));
                            } catch (Exception e) {
                            }
                        } else if ("lang".equals(currentTag)) {
                            while (!isNextEndTag("lang")) {
                                if (isStartTag("item")) {
                                    String lang = readNextTextAsString();
                                    // Only "vf", in any case, is recognised; other language codes
                                    // are dropped.
                                    if ("vf".equalsIgnoreCase(lang)) {
                                        asset.langs.add(Clip.Asset.Lang.vf);
                                    }
                                }
                            }
                        } else if ("url".equals(currentTag)) {
                            asset.url = readNextTextAsString();
                        } else if ("area".equals(currentTag)) {
                            try {
                                // A non-numeric area is ignored and the field keeps its previous
                                // value.
                                asset.area = Integer.parseInt(readNextTextAsString());
                            } catch (Exception e) {
                            }
                        } else if ("estat".equals(currentTag)) {
                            asset.eStatInfo = parseEStatInfo(parser);
                        } else {
                            // Unknown asset children are skipped together with their content.
                            skipToEndTag();
                        }
                    }
                }
                assets.add(asset);
            }
		}
	}
	
	/**
	 * Maps nv1 to nv5 onto level1 to level5, gnr onto genre and flux onto stream; other tags are
	 * ignored, and reading stops at the end tag of the starting element.
	 */
	private Clip.EStatInfo parseEStatInfo(XmlPullParser parser) throws Exception {
		Clip.EStatInfo estatInfo = new Clip.EStatInfo();
		String rootNodeName = parser.getName();
		String currentTag = null;
		while (!isNextEndTag(rootNodeName)) {
			if(isStartTag() && !parser.isEmptyElementTag()) {
				currentTag = parser.getName();
				if("nv1".equals(currentTag)) {
					estatInfo.level1 = readNextTextAsString(); 
				} else if("nv2".equals(currentTag)){
					estatInfo.level2 = readNextTextAsString();
				} else if("nv3".equals(currentTag)){
					estatInfo.level3 = readNextTextAsString();
				} else if("nv4".equals(currentTag)){
					estatInfo.level4 = readNextTextAsString();
				} else if("nv5".equals(currentTag)){
					estatInfo.level5 = readNextTextAsString();
				} else if("gnr".equals(currentTag)){
					estatInfo.genre = readNextTextAsString();
				} else if("flux".equals(currentTag)){
					estatInfo.stream = readNextTextAsString();
				}
			}
		}
		return estatInfo;
	}
	
	/**
	 * Fills pack, shares and the allowed ad types from the element the parser is on, stopping at
	 * its end tag.
	 */
	private Clip.Ad parseAd(XmlPullParser parser) throws Exception {
		Clip.Ad ad = new Clip.Ad();
		String rootNodeName = parser.getName();
		String currentTag = null;
		while (!isNextEndTag(rootNodeName)) {
			if(isStartTag() && !parser.isEmptyElementTag()) {
				currentTag = parser.getName();
				if("pack".equals(currentTag)) {
					ad.pack = readNextTextAsString();
				}
				else if("shares".equals(currentTag)) {
					ad.shares = readNextTextAsString();
				}
				else if("allowPubAd".equals(currentTag)) {
					while (!isNextEndTag("allowPubAd")) {
						if(isStartTag("item")) {
							String adTypeString = readNextTextAsString();
							Clip.Ad.AdType adType = null;
							if(adTypeString != null) {
								// valueOf throws IllegalArgumentException for a name with no
								// matching AdType; it is not caught here, so it leaves parse.
								adType = Clip.Ad.AdType.valueOf(adTypeString.toUpperCase(Locale.US));
							}
							// adType is null only when the item text was null, so such items are
							// skipped.
							if(adType != null) {
								ad.adTypes.add(adType);
							}
						}
					}
				}
			}
		}
		return ad;
	}
}
