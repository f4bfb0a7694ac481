/*
 * Pairs an entity object with the change state that saveChanges acts on.
 */
package com.belbelio.android.sys4orm;

public class Entity<E> {
	
	public Entity(E entity, EntityState state){
		this.state = state;
		this.entity = entity;
	}
	
	public EntityState state;
	public E entity;
}
