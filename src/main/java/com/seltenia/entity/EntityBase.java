/*
 * Serializable base type that every entity class shown here extends; it holds no fields.
 */
package com.seltenia.entity;

import java.io.Serializable;

public class EntityBase implements Serializable{
	private static final long serialVersionUID = 1L;
}
