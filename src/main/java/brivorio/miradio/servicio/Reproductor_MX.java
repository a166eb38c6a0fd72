/*
 * Subclass of Reproductor that adds no members and overrides nothing.
 */
package brivorio.miradio.servicio;

public class Reproductor_MX extends Reproductor {
}
