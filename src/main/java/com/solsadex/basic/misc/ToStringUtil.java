/*
 * Builds a one-line text dump of an object graph by calling every JavaBean getter through
 * reflection and recursing into values whose declared getter type lies outside the java packages.
 * A per-thread identity set holds the objects on the current recursion path. A reference back to
 * an ancestor therefore prints as "Name[...]" instead of recursing forever, while an object
 * reached along two separate branches prints in full both times. For a with getB() returning b,
 * whose getA() returns a, the output is "A[ b=B[ a=A[...]]]".
 */
package com.solsadex.basic.misc;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class ToStringUtil {

    private ToStringUtil()
    {}

    /**
     * Identity-based, so objects are tracked by reference even when their equals or hashCode says
     * otherwise.
     */
    private static final ThreadLocal<Set<Object>> VISITED = new ThreadLocal<Set<Object>>() {
        @Override
        protected Set<Object> initialValue() {
            return Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        }
    };
    
    public static String toString(Object o)
    {
        StringBuilder sb = new StringBuilder();
        // The root must be registered before recursing, or the first reference back to it would
        // expand it once more.
        VISITED.get().add(o);
        try {
            toString(sb, o, 0);
        } finally {
            // Removing the thread-local after every top-level call, even on failure, leaves no
            // objects reachable from a pooled thread.
            VISITED.remove();
        }
        return sb.toString();
    }
    private static void toString(StringBuilder sb, Object o, int rank)
    {
        if (o == null)
        {
            sb.append("null");
            return;
        }
        sb.append(o.getClass().getSimpleName());
        sb.append("["); 
        
        if ((o.getClass()).isEnum())
        {
            sb.append(o);            
        }
        else
        {

            try {
                BeanInfo bi = Introspector.getBeanInfo(o.getClass());
                for (PropertyDescriptor pd : bi.getPropertyDescriptors()) {
                    // Skipping the Class type drops the getClass() property that every bean has.
                    if (pd.getReadMethod() != null && !Class.class.equals(pd.getPropertyType())) {
                        Method readMethod = pd.getReadMethod();
                        if ((readMethod.getParameterTypes() == null) || (pd.getReadMethod().getParameterTypes().length == 0)) {
                            Object v = readMethod.invoke(o, (Object[]) null);
                            {
                                {
                                    // Each property starts with a space, giving "A[ x=1 y=2]".
                                    sb.append(' ');
                                }
                                sb.append(pd.getName());
                                sb.append('=');
                                if (v != null)
                                {
                                    try
                                    {
                                        // This tests the getter's declared return type, not the
                                        // runtime class, so a getter declared as Object or as any
                                        // java.* type has its value appended through that value's
                                        // own toString, even when it holds a bean.
                                        if (v instanceof Collection || readMethod.getReturnType().isPrimitive() || readMethod.getReturnType().getPackage() != null && readMethod.getReturnType().getPackage().getName().startsWith("java"))
                                        {
                                            sb.append(v);
                                        }
                                        else if (!VISITED.get().add(v))
                                        {
                                            sb.append(v.getClass().getSimpleName()).append("[...]");
                                        }
                                        else
                                        {
                                            toString(sb,v,rank+1);
                                            // Removing v afterwards keeps only the current path in
                                            // the set, which is what lets shared but non-cyclic
                                            // objects print fully.
                                            VISITED.get().remove(v);
                                        }
                                    }
                                    catch(NullPointerException npe)
                                    {
                                        sb.append("***********NPE***********");                    
                                    }                                
                                
                                }
                                else
                                {
                                    sb.append("null ");
                                }
                            }
                            
                        }
                    }
                }
            } catch (Exception e) {
                  // A reflection failure ends the property loop early; the text built so far is
                  // kept and closed with "]".
                  e.printStackTrace();
            }
        }
        sb.append("]");        

    }
}
