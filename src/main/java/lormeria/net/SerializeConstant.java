package lormeria.net;

/**
 * Serializer that assumes serialize and deserialize function body
 * content of objects is constant. In this case we can assume that objects
 * which extend this interface has same size.
 */
public interface SerializeConstant extends Serialize {
}
