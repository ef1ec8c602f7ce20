/*
 * Part of the backend stand-in (see Backend): the version check of the main screen (the newest row of
 * appVersions) and the pages of the "me" tab (about, FAQ, footprint).
 */
package backend;

import com.google.gson.JsonArray;

public class ShellModule implements Backend.Module {

    @Override
    public void register(final Backend b) {
        b.route("/koala/v2/app/version", false, req -> {
            JsonArray versions = b.table("appVersions");
            return versions.size() == 0 ? null : versions.get(versions.size() - 1);
        });
        b.page("/koala/h5/mySelf/about.html", "About",
                "<h3>Gardener</h3><p id=\"version\"></p>"
                        + "<script>function setVersion(v){document.getElementById('version').textContent=v;}</script>");
        b.page("/koala/h5/mySelf/Help.html", "FAQ",
                "<h4>How do I log in?</h4><p>With your phone number; the first password is its last six digits.</p>"
                        + "<h4>How do I change my password?</h4><p>Me &gt; Change password.</p>");
        b.page("/koala/h5/mySelf/footprint.html", "Footprint", "<p>No footprints yet.</p>");
    }
}
