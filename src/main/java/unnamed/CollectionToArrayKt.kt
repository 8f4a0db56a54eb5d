/*
 * Copies a collection's elements into an array by walking its iterator. The array is sized from
 * size, but the code does not rely on that count: it grows by about half when the iterator yields
 * more elements, and it is trimmed or null-terminated when the iterator yields fewer. toArray
 * returns an untyped array and reuses the one EMPTY instance for empty input. toTypedArray fills
 * the caller's array when it is large enough; otherwise it fills a new array of the same component
 * type.
 */
package unnamed

/**
 * One shared zero-length result; handing it to every caller is harmless because it has no slots to
 * write.
 */
@JvmField val EMPTY: Array<Any?> = arrayOfNulls<Any>(0)

@Suppress("NAME_SHADOWING") fun Collection<*>.toArray(): Array<Any?> {
				val thisSize = this.size
				return if (thisSize == 0) {
								EMPTY
				} else {
								val it = this.iterator()
								// size and the iterator can disagree, for example when the
								// collection changes between the two calls, so the iterator is
								// checked on its own.
								if (!it.hasNext()) {
												EMPTY
								} else {
												var result = arrayOfNulls<Any>(thisSize)
												var i = 0
												while (true) {
																val next = it.next()
																result[i++] = next
																if (i >= result.size) {
																				if (!it.hasNext()) {
																								break
																				}
																				// Grows by half, rounded: i=4 gives 13 ushr 1 = 6.
																				// ushr keeps the value correct when 3*i+1 overflows
																				// Int; if it wraps far enough to come out at or
																				// below i, the cap below applies instead.
																				var newSize = (3 * i + 1).ushr(1)
																				if (newSize <= i) {
																								// Growth stops at Int.MAX_VALUE - 2; an array
																								// already that full cannot grow, so the call throws.
																								if (i >= Int.Companion.MAX_VALUE - 2) {
																												throw OutOfMemoryError()
																								}
																								newSize = Int.Companion.MAX_VALUE - 2
																				}
																				result = result.copyOf(newSize)
																} else {
																				if (!it.hasNext()) {
																								// Trims to the count actually read: if size said 5
																								// but only 3 came, the result has length 3.
																								result = result.copyOf(i)
																								break
																				}
																}
												}
												result
								}
				}
}
@Suppress("NAME_SHADOWING", "UNCHECKED_CAST") fun <T> Collection<*>.toTypedArray(array: Array<T>): Array<T> {
				val thisSize = this.size
				return if (thisSize == 0) {
								if (array.isNotEmpty()) {
												array[0] = null as T
								}
								array
				} else {
								val it = this.iterator()
								if (!it.hasNext()) {
												if (array.isNotEmpty()) {
																array[0] = null as T
												}
												array
								} else {
												// Reflection creates the new array with the caller's
												// runtime component type, so a String array argument
												// gives a String array result.
												var result = if (thisSize > array.size) {
																java.lang.reflect.Array.newInstance(array.javaClass.componentType, thisSize) as Array<T>
												} else {
																array
												}
												var i = 0
												while (true) {
																val next = it.next()
																result[i++] = next as T
																if (i >= result.size) {
																				if (!it.hasNext()) {
																								break
																				}
																				var newSize = (3 * i + 1).ushr(1)
																				if (newSize <= i) {
																								if (i >= Int.Companion.MAX_VALUE - 2) {
																												throw OutOfMemoryError()
																								}
																								newSize = Int.Companion.MAX_VALUE - 2
																				}
																				// copyOf keeps the component type of the array it
																				// copies.
																				result = result.copyOf(newSize) as Array<T>
																} else {
																				if (!it.hasNext()) {
																								// The caller's array keeps its length, so the slot
																								// after the last element is set to null: 3 elements
																								// in a length-5 array leave array[3] null. A grown
																								// or new array is trimmed instead.
																								if (result !== array) {
																												result = result.copyOf(i) as Array<T>
																								} else {
																												array[i] = null as T
																								}
																								break
																				}
																}
												}
												result
								}
				}
}
