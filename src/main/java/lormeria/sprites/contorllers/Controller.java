/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package lormeria.sprites.contorllers;

public interface Controller {
}
