/*
 * Mutable holder for one advertised app, filled field by field through setters and read through
 * getters; nothing is validated, so any field may stay null until set.
 */
package com.welrivia.model;

/**
 * An advertised app, as AppInfoParser reads it from the "list_ads" JSON.
 */
public class AppInfo {
	private String packageName;
	private String name;
	private String description;
	/**
	 * A plain int, so an app whose priority is never set reads as 0.
	 */
	private int priority;
	private String urlIcon;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getUrlIcon() {
		return urlIcon;
	}

	public void setUrlIcon(String urlIcon) {
		this.urlIcon = urlIcon;
	}
}
