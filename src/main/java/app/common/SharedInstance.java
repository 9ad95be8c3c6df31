/*
 * Keeps a single DefaultFactory in a static final field for shared use.
 */
package app.common;

import app.network.DefaultFactory;

final public class SharedInstance
{

    public static final DefaultFactory instance = new DefaultFactory();


}
