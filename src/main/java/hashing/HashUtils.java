/*
 * Folds one object's hash into a running hash by multiplying by 31; a null part adds zero.
 */
package hashing;

public abstract class HashUtils {
	public static int combineHash(int hashCode, Object part) {
		return (hashCode * 31) + (part == null ? 0 : part.hashCode());
	}
}
