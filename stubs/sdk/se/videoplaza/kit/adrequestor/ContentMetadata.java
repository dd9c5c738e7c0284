/*
 * Stand-in for the Videoplaza SDK's ContentMetadata (ad service, served by no package registry):
 * what the content that the ad goes with is, as given to AdRequestor.
 */
package se.videoplaza.kit.adrequestor;

import java.util.List;

public class ContentMetadata {

	String category;
	List<String> flags;
	List<String> tags;
	double duration;
	String contentForm;

	public void setCategory(String category) {
		this.category = category;
	}

	public void setFlags(List<String> flags) {
		this.flags = flags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}

	public void setContentForm(String contentForm) {
		this.contentForm = contentForm;
	}
}
