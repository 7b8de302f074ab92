package actionjava.session;

/**
 * Identity of a profile: its id and a name that starts as "instance" followed by the id.
 */
abstract class AbstractProfile {

	private long id;
	private String name;

	public AbstractProfile (long id) {
		this.initialize(id);
	}

	private void initialize (long id) {
		this.id = id;
		this.name = "instance" + id;
	}

	public long getId () {
		return this.id;
	}

	public String getName () {
		return this.name;
	}

	public void setName (String name) {
		this.name = name;
	}
}
