/*
 * Decides whether two URL strings name the same page, ignoring the query and one trailing slash;
 * if either string cannot be parsed, the result is false.
 */
package com.valnevex.authorization.service.urlcomparator;

import java.net.URI;
import java.net.URISyntaxException;

public class UrlsComparator {

    private String getUrlWithoutParameters(String url) throws URISyntaxException {
        URI uri = new URI(url);
        // Rebuilds the URI from scheme, authority, path and fragment only, so the query is dropped
        // while a fragment still takes part in the comparison.
        return new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), null, uri.getFragment()).toString();
    }

    private String removeLastChar(String str) {
        return str.substring(0, str.length() - 1);
    }

    public boolean compare(String urlOne, String urlTwo) {
        String urlOneWithoutParameter;
        String urlTwoWithoutParameter;

        try {
            urlOneWithoutParameter = getUrlWithoutParameters(urlOne);
            urlTwoWithoutParameter = getUrlWithoutParameters(urlTwo);
        } catch (URISyntaxException e) {
            e.getMessage();
            return false;
        }

        // Example: a URL ending in /login/?next=1 becomes .../login/ and then .../login, which
        // equals the same URL written as .../login; removeLastChar is reached only when the string
        // ends in a slash, so it is never empty there.
        if (urlOneWithoutParameter.endsWith("/")) {
            urlOneWithoutParameter = removeLastChar(urlOneWithoutParameter);
        }
        if (urlTwoWithoutParameter.endsWith("/")) {
            urlTwoWithoutParameter = removeLastChar(urlTwoWithoutParameter);
        }

        return urlOneWithoutParameter.equals(urlTwoWithoutParameter);
    }
}
