/*
 * Acts as a lazily created single instance that hands out numeric ids and maps each id to its
 * RenderProfile. createProfile takes the next id, builds a profile for the display object and
 * registers it. getProfileById is how a profile finds its parent's profile. Ids only grow, and
 * removing a profile does not free its id for reuse.
 */
package actionjava.session;

import actionjava.display.DisplayObject;

import java.util.HashMap;
import java.util.Map;

public class RenderSession {
    
    private static RenderSession instance;
    private final Map<Long, RenderProfile> profiles;
    
    private long nextID;

    private RenderSession () {
        this.profiles = new HashMap<>();
        this.nextID = 0;
    }
    
	protected long createId () {
		// Pre-increment from 0, so the first id is 1, and neither 0 nor -1 is ever issued.
		return ++nextID;
	}
	
    public RenderProfile createProfile (DisplayObject target) {
		RenderProfile profile = new RenderProfile(this.createId(), target);
        return this.addProfile(profile);
    }
    
    protected RenderProfile addProfile (RenderProfile profile) {
        this.profiles.put(profile.getId(), profile);
        return profile;
    }
    
	protected RenderProfile removeProfileById (long id) {
		return this.profiles.remove(id);
	}
    
    public boolean contains (long id) {
	    return this.profiles.containsKey(id);
    }
	
	public RenderProfile getProfileById (long id) {
		// An unknown id yields null rather than an exception.
		if (this.profiles.containsKey(id)) {
			return this.profiles.get(id);
		}
		return null;
	}
    
    public static RenderSession getInstance () {
        // Built on the first call, and every later call returns that same instance.
        if (instance == null) {
            instance = new RenderSession();
        }
        return instance;
    }
}
