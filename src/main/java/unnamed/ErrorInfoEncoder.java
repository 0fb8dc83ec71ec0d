/*
 * Stateless encoder, used through one shared instance. It writes an error info's name, code and
 * address into an object encoder context as three named fields.
 */
package unnamed;

import java.io.IOException;

public final class ErrorInfoEncoder implements PairConsumer {
  public static final ErrorInfoEncoder INSTANCE = new ErrorInfoEncoder();

  public static final FieldDescriptor NAME_KEY = FieldDescriptor.of("name");
  public static final FieldDescriptor CODE_KEY = FieldDescriptor.of("code");
  public static final FieldDescriptor ADDRESS_KEY = FieldDescriptor.of("address");

  @Override
  public final void encode(Object obj, Object target) throws IOException {
    ErrorInfo errorInfo = (ErrorInfo) obj;
    ObjectEncoderContext context = (ObjectEncoderContext) target;

    // The input must be an ErrorInfoImpl, or the cast throws.
    String name = ((ErrorInfoImpl) errorInfo).name;
    context.add(NAME_KEY, name);
    ErrorInfoImpl errorInfoImpl = (ErrorInfoImpl) errorInfo;
    String code = errorInfoImpl.code;
    context.add(CODE_KEY, code);
    // Only the address goes through addNullable; name and code are written with add.
    context.addNullable(ADDRESS_KEY, errorInfoImpl.address);
  }
}
