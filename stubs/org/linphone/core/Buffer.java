// Stand-in for the Linphone SDK type of this name, for building and testing here (see README); not shipped.
package org.linphone.core;

public class Buffer {
}
