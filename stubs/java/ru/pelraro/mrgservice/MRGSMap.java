/* Stand-in for the game-services SDK's map type. */
package ru.pelraro.mrgservice;

import java.util.HashMap;

public class MRGSMap extends HashMap<Object, Object> {
}
