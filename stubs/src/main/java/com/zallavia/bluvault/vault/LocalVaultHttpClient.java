/*
 * Stand-in for Azure Key Vault, which cannot be reached here. An azure-core HttpClient that
 * answers the secrets API's GET .../secrets/{name} from a local properties file, so the host's
 * SecretClients are real SecretClients that work with no network and no credential.
 */
package com.zallavia.bluvault.vault;

import com.azure.core.http.HttpClient;
import com.azure.core.http.HttpHeaderName;
import com.azure.core.http.HttpHeaders;
import com.azure.core.http.HttpMethod;
import com.azure.core.http.HttpPipelineBuilder;
import com.azure.core.http.HttpRequest;
import com.azure.core.http.HttpResponse;
import com.azure.json.JsonProviders;
import com.azure.json.JsonWriter;
import com.azure.security.keyvault.secrets.SecretClient;
import com.azure.security.keyvault.secrets.SecretClientBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public class LocalVaultHttpClient implements HttpClient {

  public static final String VAULT_URL = "https://vault.localhost";

  /**
   * Only /secrets/{name}, with or without a trailing slash, matches. A request for a named secret
   * version therefore gets 404 here, whereas Key Vault serves it.
   */
  private static final Pattern SECRET_PATH = Pattern.compile("^/secrets/([^/]+)/?$");

  private final Properties secrets;

  public LocalVaultHttpClient(Properties secrets) {
    this.secrets = secrets;
  }

  /** A SecretClient answered from the named properties resource on the class path. */
  public static SecretClient secretClient(String secretsResource) {
    Properties secrets = new Properties();
    try (InputStream in = LocalVaultHttpClient.class.getResourceAsStream(secretsResource)) {
      secrets.load(in);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return new SecretClientBuilder().vaultUrl(VAULT_URL)
        .pipeline(new HttpPipelineBuilder().httpClient(new LocalVaultHttpClient(secrets)).build()).buildClient();
  }

  @Override
  public Mono<HttpResponse> send(HttpRequest request) {
    Matcher secret = SECRET_PATH.matcher(request.getUrl().getPath());
    String name = secret.matches() ? secret.group(1) : null;
    try (StringWriter body = new StringWriter(); JsonWriter json = JsonProviders.createWriter(body)) {
      // Only GET is answered. Setting or deleting a secret gets the same 404 here, while Key Vault
      // performs it.
      if (request.getHttpMethod() == HttpMethod.GET && name != null && secrets.containsKey(name)) {
        // The id always carries version 1 here, while Key Vault gives each stored version its own
        // generated identifier.
        json.writeStartObject().writeStringField("value", secrets.getProperty(name))
            .writeStringField("id", VAULT_URL + "/secrets/" + name + "/1").writeEndObject().flush();
        return Mono.just(new Response(request, 200, body.toString()));
      }
      json.writeStartObject().writeStartObject("error").writeStringField("code", "SecretNotFound")
          .writeStringField("message", "No secret " + name + " in the local vault").writeEndObject().writeEndObject().flush();
      return Mono.just(new Response(request, 404, body.toString()));
    } catch (IOException e) {
      return Mono.error(e);
    }
  }

  private static final class Response extends HttpResponse {

    private final int status;

    private final byte[] body;

    private final HttpHeaders headers = new HttpHeaders().set(HttpHeaderName.CONTENT_TYPE, "application/json");

    Response(HttpRequest request, int status, String body) {
      super(request);
      this.status = status;
      this.body = body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int getStatusCode() {
      return status;
    }

    @Override
    @SuppressWarnings("deprecation")
    public String getHeaderValue(String name) {
      return headers.getValue(name);
    }

    @Override
    public HttpHeaders getHeaders() {
      return headers;
    }

    @Override
    public Flux<ByteBuffer> getBody() {
      return Flux.just(ByteBuffer.wrap(body));
    }

    @Override
    public Mono<byte[]> getBodyAsByteArray() {
      return Mono.just(body);
    }

    @Override
    public Mono<String> getBodyAsString() {
      return getBodyAsString(StandardCharsets.UTF_8);
    }

    @Override
    public Mono<String> getBodyAsString(Charset charset) {
      return Mono.just(new String(body, charset));
    }
  }
}
