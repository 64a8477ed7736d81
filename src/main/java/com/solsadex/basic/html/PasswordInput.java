/*
 * Password input with caption and name but no preset value.
 */
package com.solsadex.basic.html;

public class PasswordInput extends GeneralInput
{
    public PasswordInput(Object obj, String name)
    {
        super("password", obj, name, null);
    }
}
