/*
 * Turns text into its hash string; implementations may throw any exception.
 */
package ischool.dsa.security.hash;

public interface IHashProvider
{
	String compute(String text) throws Exception;
}
