package com.solsadex.basic.misc;

/**
 Allow to automate the read process of a text based file like an XML, a csv etc When
 the process encounters a pair TOKEN/VALUE(for example in CSV file : 'Knee Fun Ang'
 being the TOKEN, and 0.9 the value of the 'Knee Fun Ang' parameter), it transmit
 through the parse methods the corresponding TOKEN and VALUE.

 Some example :
 - If processing a CSV file, the TOKEN corresponds to the name of the parameter and
 the VALUE to its value.
 - If parsing an XML, TOKEN and value are the pair XML tag and it's content.
*/
public interface TokenValueParserIF {

  /**
   Method for the decoding process to call when it finds a pair TOKEN/VALUE.

   If some grammatical pairs should be parsed together, for example in an XML case, a
   <LENGTH> tag with a <VALUE> tag inside, instead of both parameters, only a key
   string could be send to the function.

   When calling this function, the decoding process send after the end of the
   function, the text of the node, meaning the text and value contain inside it.

   @param key string containing the TOKEN
   @param value string containing the VALUE

   @return true if need to interrupt the running treatment, otherwise false. (Example
           of interruption in a cascading decoding context : All the readmanager must
           be impacted not just the one with the right extension)
   @exception Exception
  */
  public boolean parse(String key, String value)
                throws Exception;

  /**
   This method works the same that the previous one, but for simple tokens. For
   example, it works for an XML parse, for nodes or CSV parse for parameter name.

   @param key string containing the TOKEN

   @return true if need to interrupt the running treatment, otherwise false. (Example
           of interruption in a cascading decoding context : All the readmanager must
           be impacted not just the one with the right extension)
   @exception Exception
  */
  public boolean parse(String key)
                throws Exception;

  /**
   Specify to the parser that the decoding ends and not to wait for the next parse
   cycle
  */
  public void end();

}
