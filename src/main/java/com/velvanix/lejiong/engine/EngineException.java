/*
 * Checked exception type for this package; it adds nothing to Exception.
 */
package com.velvanix.lejiong.engine;

public class EngineException extends Exception {

	

	
 
}
