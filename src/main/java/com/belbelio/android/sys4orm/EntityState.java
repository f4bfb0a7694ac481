package com.belbelio.android.sys4orm;

/**
 * saveChanges writes only ADDED, MODIFIED and DELETED entities; other states are left alone.
 */
public enum EntityState {
	ADDED, // New entity will be added to database
	DELETED, // Entity To be removed from the database
	DETACHED, // Entity is detached with context
	MODIFIED, // Entity have been modified by user
	UNCHANGED // Default State
}
