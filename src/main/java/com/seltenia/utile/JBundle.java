/*
 * Fluent builder over an android.os.Bundle. Every put method stores into the single Bundle created
 * in the constructor and returns this, so calls chain, as in new JBundle().putString("gid",
 * id).get(). get hands back that same instance, not a copy, so a put made after get still appears
 * in it. A repeated key keeps the last value stored.
 */
package com.seltenia.utile;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class JBundle {
	/**
	 * Public, so callers can also write to the Bundle directly instead of through the chain.
	 */
	public Bundle bundle;
	
	public JBundle(){
		bundle=new Bundle();
	}
	
	public Bundle get(){
		return this.bundle;
	}
	
	public JBundle putBoolean(String key, boolean value){
		bundle.putBoolean(key, value);
		return this;
	}
	
	public JBundle putBooleanArray(String key, boolean[] value){
		bundle.putBooleanArray(key, value);
		return this;
	}

	public JBundle putDouble(String key, double value){
		bundle.putDouble(key, value);
		return this;
	}
	
	public JBundle putDoubleArray(String key, double[] value){
		bundle.putDoubleArray(key, value);
		return this;
	}
	
	public JBundle putFloat(String key, float value){
		bundle.putFloat(key, value);
		return this;
	}
	
	public JBundle putFloatArray(String key, float[] value){
		bundle.putFloatArray(key, value);
		return this;
	}
	
	public JBundle putInt(String key, int value){
		bundle.putInt(key, value);
		return this;
	}
	
	public JBundle putIntArray(String key, int[] value){
		bundle.putIntArray(key, value);
		return this;
	}
	
	public JBundle putIntegerArrayList(String key, ArrayList<Integer> value){
		bundle.putIntegerArrayList(key, value);
		return this;
	}
	
	public JBundle putLong(String key, long value){
		bundle.putLong(key, value);
		return this;
	}
	
	public JBundle putLongArray(String key, long[] value){
		bundle.putLongArray(key, value);
		return this;
	}
	
	/**
	 * Only the Serializable type is checked here; the value's contents must be serializable when
	 * the Bundle is written out.
	 */
	public JBundle putSerializable(String key, Serializable value){
		bundle.putSerializable(key, value);
		return this;
	}
	
	public JBundle putString(String key, String value){
		bundle.putString(key, value);
		return this;
	}
	
	public JBundle putStringArray(String key, String[] value){
		bundle.putStringArray(key, value);
		return this;
	}
	
	public JBundle putStringArrayList(String key, ArrayList<String> value){
		bundle.putStringArrayList(key, value);
		return this;
	}
}
