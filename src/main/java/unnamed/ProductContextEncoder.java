/*
 * Stateless encoder, used through one shared instance. It writes a product context as two fields:
 * the context's privacy context, and a product id origin that is always EVENT_OVERRIDE regardless
 * of the input.
 */
package unnamed;

import java.io.IOException;

public final class ProductContextEncoder implements PairConsumer {
  public static final ProductContextEncoder INSTANCE = new ProductContextEncoder();

  public static final FieldDescriptor PRIVACY_CONTEXT_KEY = FieldDescriptor.of("privacyContext");
  public static final FieldDescriptor PRODUCT_ID_ORIGIN_KEY = FieldDescriptor.of("productIdOrigin");

  @Override
  public final void encode(Object obj, Object target) throws IOException {
    ProductContext productContext = (ProductContext) obj;
    ObjectEncoderContext context = (ObjectEncoderContext) target;

    // The input must be a ProductContextImpl, or the cast throws.
    PrivacyContext privacyContext = ((ProductContextImpl) productContext).privacyContext;
    context.add(PRIVACY_CONTEXT_KEY, privacyContext);
    context.add(PRODUCT_ID_ORIGIN_KEY, ProductIdOrigin.EVENT_OVERRIDE);
  }
}
