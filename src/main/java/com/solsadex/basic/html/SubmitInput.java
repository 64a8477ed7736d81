/*
 * Submit button; with one argument the name also serves as label.
 */
package com.solsadex.basic.html;

public class SubmitInput extends GeneralInput
{
 public SubmitInput(String name)
 {
     super("submit", null, name, name);
 }
 
 public SubmitInput(String name, String value)
 {
  super("submit", null, name, value);
 }
}
