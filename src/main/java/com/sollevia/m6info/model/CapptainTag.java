package com.sollevia.m6info.model;

import java.io.Serializable;

/**
 * Represents a Capptain tag
 *
 */
public class CapptainTag implements Serializable {
	
	/**
	 * Changing this value stops earlier serialized tags from being read back.
	 */
	private static final long serialVersionUID = -2488876419529898429L;

	/**
	 * The name to be displayed to the user
	 */
	private String displayName;
	
	/**
	 * The name to be used with Capptain
	 */
	private String capptainName;
	
	/**
	 * A boolean indicating if the tag is enabled or not
	 */
	private boolean isChecked;

	/**
	 * Constructs a new CapptainTag with the {@link #isChecked} value set to <code>false</code>
	 * @param displayName the name to be dislayed to the user
	 * @param capptainName the name to be used with Capptain
	 */
	public CapptainTag(String displayName, String capptainName) {
		this(displayName, capptainName, false);
	}
	
	/**
	 * Constructs a new CapptainTag
	 * @param displayName the name to be dislayed to the user
	 * @param capptainName the name to be used with Capptain
	 * @param isChecked a boolean indicating if the tag is enabled or not
	 */
	public CapptainTag(String displayName, String capptainName, boolean isChecked) {
		this.displayName = displayName;
		this.capptainName = capptainName;
		this.isChecked = isChecked;
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @param displayName the displayName to set
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @return the capptainName
	 */
	public String getCapptainName() {
		return capptainName;
	}

	/**
	 * @param capptainName the capptainName to set
	 */
	public void setCapptainName(String capptainName) {
		this.capptainName = capptainName;
	}

	/**
	 * @return the isChecked
	 */
	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * @param isChecked the isChecked to set
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Equality uses capptainName and displayName but not isChecked. Toggling a tag therefore
		// keeps it equal to its unchecked copy and keeps its HashSet or HashMap position. Two null
		// names count as equal.
		boolean result = true;
		if (this == obj) {
			result = true;
		} else if (obj == null) {
			result = false;
		} else if (getClass() != obj.getClass()) {
			result = false;
		} else {
			CapptainTag other = (CapptainTag) obj;
			if (capptainName == null) {
				if (other.capptainName != null) {
					result = false;
				}
			} else if (!capptainName.equals(other.capptainName)) {
				result = false;
			}
			if (displayName == null) {
				if (other.displayName != null) {
					result = false;
				}
			} else if (!displayName.equals(other.displayName)) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * @see Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the same two fields as equals, with null counting as 0. With both null: 31 * (31
		// * 1 + 0) + 0 = 961.
		result = prime * result + ((capptainName == null) ? 0 : capptainName.hashCode());
		result = prime * result + ((displayName != null) ? displayName.hashCode() : 0);
		return result;
	}

	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		return "CapptainTag [displayName=" + displayName + ", capptainName="
				+ capptainName + ", isChecked=" + isChecked + "]";
	}	
}
