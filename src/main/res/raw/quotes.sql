CREATE TABLE category (id INTEGER PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE quotes (id INTEGER PRIMARY KEY, category_id INTEGER NOT NULL REFERENCES category (id), quote TEXT NOT NULL, liked INTEGER NOT NULL DEFAULT 0, utp TEXT);
INSERT INTO category (id, name) VALUES (1, 'Work'), (2, 'Food'), (3, 'Pets'), (4, 'Mornings');
INSERT INTO quotes (id, category_id, quote) VALUES
(1, 1, 'My desk is not messy. It is a filing system only I understand.'),
(2, 1, 'I put the meeting in my calendar so I could ignore it properly.'),
(3, 1, 'Deadlines are my favourite sound. I love the whoosh they make as they pass.'),
(4, 2, 'A balanced diet is a biscuit in each hand.'),
(5, 2, 'I eat salad on weekdays. Pizza is a vegetable at the weekend.'),
(6, 2, 'Cooking tip: the smoke alarm is also a timer.'),
(7, 3, 'My cat has read the rules. She just disagrees with them.'),
(8, 3, 'The dog thinks every walk is the best walk. He is usually right.'),
(9, 3, 'Goldfish forget everything in seconds, which explains my inbox.'),
(10, 4, 'I am a morning person. The morning just starts at noon.'),
(11, 4, 'Coffee first. Decisions after. Smiles much later.'),
(12, 4, 'My alarm clock and I are no longer on speaking terms.');
