package com.fenvotor.android.utilities;

/**
 * A checked exception that carries only a message string.
 */
public class InsecureConnectionException extends Exception
{
	private static final long serialVersionUID = 6488737098340327354L;
	
	public InsecureConnectionException(String string)
	{
		super(string);
	}

}
